/*
 * Callbacks that hand response XML to a parser, or report a failed parse, per operation id.
 */
package net.tornerel.imonggo.interfaces;

public interface OnXMLHttpRequestor {
	void parseXML(String xml, int operation) throws Exception;
	void parseFailed(int operation);
}

/*
 * Callbacks around an HTTP operation identified by int; the second receives the body, status code
 * and success flag.
 */
package net.tornerel.imonggo.interfaces;

public interface HttpRequestorListener {
	void preExecuteOperation(int operation);
	void postExecuteOperation(int operation, String responseString, int responseCode, boolean success);
}

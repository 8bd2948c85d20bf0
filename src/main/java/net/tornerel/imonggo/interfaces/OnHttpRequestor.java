/*
 * Deprecated pre and post callback pair whose post hook has no status code.
 */
package net.tornerel.imonggo.interfaces;

@Deprecated
public interface OnHttpRequestor {
	void preExecuteOperation(int operation);
	void postExecuteOperation(int operation, String response, boolean isSuccessful);
}

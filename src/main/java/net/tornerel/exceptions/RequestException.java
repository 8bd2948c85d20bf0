/*
 * A checked exception that carries only a message, so callers of RequestResult.getData must catch
 * it or declare it.
 */
package net.tornerel.exceptions;

/**
 * Thrown by RequestResult when a response carries an error instead of data.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 4213675190824131250L;

	public RequestException(String message) {
		super(message);
	}
}

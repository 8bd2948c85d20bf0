/*
 * A checked exception that carries only a message, so code building a login must catch it or
 * declare it.
 */
package net.tornerel.imonggo.exceptions;

/**
 * Thrown when a login is built with a blank field; the message says which one.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = -3265114804128720571L;

	public LoginException(String message) {
		super(message);
	}
}

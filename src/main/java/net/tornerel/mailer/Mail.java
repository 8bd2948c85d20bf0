/*
 * Declares an empty public class with no fields or methods.
 */
package net.tornerel.mailer;

public class Mail {
}

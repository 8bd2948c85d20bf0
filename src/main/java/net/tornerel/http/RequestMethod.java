/*
 * The four HTTP verbs the request code distinguishes.
 */
package net.tornerel.http;

public enum RequestMethod {
	GET, POST, PUT, DELETE
}

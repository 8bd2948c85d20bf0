/*
 * Checks that the Login constructor rejects a blank account id, email or password with a
 * LoginException whose message names the missing field.
 */
package net.tornerel.imonggo.operations;

import static org.junit.Assert.*;

import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.exceptions.LoginException;

import org.junit.Test;

public class LoginTest extends ImonggoTestBase {

	@Test
	public void blankFieldsAreRefused() {
		// Each row blanks one field in a different way, with whitespace, an empty string or null,
		// and messages[i] is the text expected for row i.
		String[][] logins = { { " ", EMAIL, PASSWORD }, { "demo", "", PASSWORD }, { "demo", EMAIL, null } };
		String[] messages = { "Please enter your account id.", "Please enter your email.", "Please enter your password." };
		for (int i = 0; i < logins.length; i++) {
			try {
				new Login(logins[i][0], logins[i][1], logins[i][2]);
				fail();
			} catch (LoginException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}
}

package net.tornerel.imonggo.operations;

import static org.junit.Assert.*;

import net.tornerel.exceptions.RequestException;
import net.tornerel.http.RequestResult;
import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.exceptions.LoginException;
import net.tornerel.imonggo.objects.Session;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends ImonggoTestBase {

	/** I2: the account URL answers the stand-in itself, and the token comes from that URL. */
	@Test
	public void accountUrlThenApiToken() throws Exception {
		Login login = new Login("demo", EMAIL, PASSWORD);
		login.requestForAccountUrl(app, listener, null, Server.PLDTRETAILCLOUD);
		Answer accountUrl = await(1);
		assertEquals(Modules.ACCOUNT_URL.ordinal(), accountUrl.module);
		Session session = new Session();
		session.setAcctUrl(new RequestResult(accountUrl.response).getData());
		assertEquals(server.getDomain(), session.getAcctUrlNoProtocol());

		login.requestForApiToken(app, session, listener, null, Server.PLDTRETAILCLOUD);
		Answer token = await(2);
		assertEquals(Modules.TOKENS.ordinal(), token.module);
		assertEquals(TOKEN, new JSONObject(new RequestResult(token.response).getData()).getString("api_token"));
	}

	/** An unknown account is answered, with an error that RequestResult throws. */
	@Test
	public void unknownAccountIsAnErrorResponse() throws Exception {
		new Login("nobody", EMAIL, PASSWORD).requestForAccountUrl(app, listener, null, Server.PLDTRETAILCLOUD);
		Answer answer = await(1);
		assertTrue(answer.ok);
		try {
			new RequestResult(answer.response).getData();
			fail();
		} catch (RequestException e) {
			assertEquals("Account not found.", e.getMessage());
		}
	}

	@Test
	public void blankFieldsAreRefused() {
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

/*
 * Checks the three login fields on construction and sends the two login requests through
 * JSONRequestor. Each request answers asynchronously to the given OnHttpRequestor, tagged with its
 * module ordinal. The first answer's URL has to be stored in the Session before requestForApiToken
 * runs, because the token URL is built from session.getAcctUrlNoProtocol(). Both requests pick
 * https and the secure properties only for the IMONGGO server.
 */
package net.tornerel.imonggo.operations;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.tornerel.http.HttpsRequestProperties;
import net.tornerel.http.JSONRequestor;
import net.tornerel.http.RequestMethod;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.exceptions.LoginException;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.ImonggoTools;

/**
 * The account id, email and password of a login. None may be blank. The login runs in two
 * requests: the account URL of the account id, then, on that URL, the API token of the email and
 * password. Neither carries a token yet, so only the secure properties of an IMONGGO request are
 * applied; the plain servers get none.
 */
public class Login {

	private String account_id;
	private String email;
	private String password;

	public Login(String account_id, String email, String password) throws LoginException {
		// trim only decides whether a field is blank, and the stored values keep their spaces. The
		// checks run in order, so only the first blank field is reported.
		if (account_id == null || account_id.trim().length() == 0)
			throw new LoginException("Please enter your account id.");
		if (email == null || email.trim().length() == 0)
			throw new LoginException("Please enter your email.");
		if (password == null || password.trim().length() == 0)
			throw new LoginException("Please enter your password.");
		this.account_id = account_id;
		this.email = email;
		this.password = password;
	}

	/**
	 * GETs the account URL of the account id from the chosen server. The answer's body is the URL,
	 * reported with the ACCOUNT_URL ordinal.
	 */
	public void requestForAccountUrl(Context context, OnHttpRequestor onHttpReq,
									 HttpsRequestProperties httpsReqProp, Server server) {
		// Only IMONGGO counts as secured; buildAccountURL applies the same test to choose https.
		boolean isSecured = server == Server.IMONGGO;
		JSONRequestor jsonReq = new JSONRequestor(context,
				ImonggoTools.buildAccountURL(context, account_id, server), isSecured, RequestMethod.GET);
		jsonReq.setOnHttpRequestor(onHttpReq);
		if (isSecured)
			jsonReq.setHttpsRequestProperties(httpsReqProp);
		// The ordinal tells a shared OnHttpRequestor which of the two answers has arrived.
		jsonReq.setModule(Modules.ACCOUNT_URL.ordinal());
		jsonReq.execute();
	}

	/**
	 * GETs the API token of the email and password from the session's account URL. The answer is
	 * {"api_token": ...}, reported with the TOKENS ordinal.
	 */
	public void requestForApiToken(Context context, Session session, OnHttpRequestor onHttpReq,
								   HttpsRequestProperties httpsReqProp, Server server) {
		boolean isSecured = server == Server.IMONGGO;
		JSONRequestor jsonReq = new JSONRequestor(context,
				ImonggoTools.buildAPIModuleURL(context, null, session.getAcctUrlNoProtocol(), Modules.TOKENS,
						"?email=" + ImonggoTools.encode(email) + "&password=" + ImonggoTools.encode(password), isSecured),
				isSecured, RequestMethod.GET);
		jsonReq.setOnHttpRequestor(onHttpReq);
		if (isSecured)
			jsonReq.setHttpsRequestProperties(httpsReqProp);
		jsonReq.setModule(Modules.TOKENS.ordinal());
		jsonReq.execute();
	}

	/**
	 * Writes the three fields exactly as entered, password included.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonLogin = new JSONObject();
		try {
			jsonLogin.put("account_id", account_id);
			jsonLogin.put("email", email);
			jsonLogin.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonLogin;
	}

	public String getAccount_id() {
		return account_id;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}

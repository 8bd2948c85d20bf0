/*
 * Keeps the logged-in account as a single ORMLite row, and other code reads the first stored row.
 * getAcctUrlNoProtocol gives the host form that ImonggoTools expects, because its URL builders add
 * their own http or https scheme.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in account: its id and URL, the user's email and password, the API token and the
 * Basic authentication value built from it. The login stores one row; the screens and the sync
 * read the first.
 */
@DatabaseTable
public class Session {

	/**
	 * ORMLite generates this on insert, so a new Session holds 0 until it is stored.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String acctId;
	@DatabaseField
	private String acctUrl;
	@DatabaseField
	private String email;
	@DatabaseField
	private String password;
	@DatabaseField
	private String token;
	/**
	 * This is the value that SyncModulesService sends after "Basic " in the Authorization header
	 * of every sync request.
	 */
	@DatabaseField
	private String apiAuthentication;

	public Session() {
		// ORMLite needs a no-argument constructor.
	}

	/**
	 * The account URL without its protocol and trailing slash, e.g. "https://acct.example.com/"
	 * gives "acct.example.com".
	 */
	public String getAcctUrlNoProtocol() {
		if (acctUrl == null)
			return null;
		String url = acctUrl;
		// Only the first "://" is cut, so a URL with no protocol keeps its text and loses only its
		// trailing slashes.
		int protocol = url.indexOf("://");
		if (protocol > -1)
			url = url.substring(protocol + 3);
		// A loop rather than a single check, so every trailing slash goes: "acct.example.com//"
		// gives "acct.example.com".
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		return url;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getAcctUrl() {
		return acctUrl;
	}

	public void setAcctUrl(String acctUrl) {
		this.acctUrl = acctUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApiAuthentication() {
		return apiAuthentication;
	}

	public void setApiAuthentication(String apiAuthentication) {
		this.apiAuthentication = apiAuthentication;
	}
}

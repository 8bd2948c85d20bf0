package net.tornerel.imonggo.operations;

import org.json.JSONException;
import org.json.JSONObject;

import net.tornerel.imonggo.exceptions.LoginException;

/**
 * The account id, email and password of a login. None may be blank.
 */
public class Login {

	private String account_id;
	private String email;
	private String password;

	public Login(String account_id, String email, String password) throws LoginException {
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

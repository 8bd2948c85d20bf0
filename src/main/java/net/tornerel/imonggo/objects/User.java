/*
 * Stores an account user as an ORMLite row keyed by the server's own user id rather than a
 * generated one. The sync builds these from each page of the users module.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the account. id is the primary key, taken from the JSON; the screens find the
 * logged-in user by email.
 */
@DatabaseTable
public class User {

	/**
	 * This id is set from the JSON, not generated. If parsing fails at id, it stays 0.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String email;

	public User() {
	}

	/**
	 * id, name and email are required; a missing one stops parsing there.
	 */
	public User(JSONObject userObj) {
		// Fields are read in order, so a missing name leaves email null while id is already set.
		try {
			setId(userObj.getInt("id"));
			setName(userObj.getString("name"));
			setEmail(userObj.getString("email"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

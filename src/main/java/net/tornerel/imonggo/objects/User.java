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

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String email;
	@DatabaseField
	private int home_branch_id;
	@DatabaseField
	private String status;
	@DatabaseField
	private String utc_created_at;
	@DatabaseField
	private String utc_updated_at;

	public User() {
	}

	/**
	 * id, name and email are required; a missing one stops parsing there. The other keys are read
	 * when present.
	 */
	public User(JSONObject userObj) {
		try {
			setId(userObj.getInt("id"));
			setName(userObj.getString("name"));
			setEmail(userObj.getString("email"));
			setHome_branch_id(userObj.optInt("home_branch_id"));
			setStatus(userObj.optString("status", "A"));
			setUtc_created_at(userObj.optString("utc_created_at"));
			setUtc_updated_at(userObj.optString("utc_updated_at"));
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

	public void setHome_branch_id(int home_branch_id) {
		this.home_branch_id = home_branch_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUtc_created_at(String utc_created_at) {
		this.utc_created_at = utc_created_at;
	}

	public void setUtc_updated_at(String utc_updated_at) {
		this.utc_updated_at = utc_updated_at;
	}
}

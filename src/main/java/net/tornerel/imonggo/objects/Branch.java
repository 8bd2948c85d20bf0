/*
 * Maps a branch record between JSON and an ORMLite table, with id as the primary key. The
 * JSONObject constructor reads twelve fields and toJSONObject writes the same twelve keys back.
 * isSelected has no @DatabaseField and is not among the JSON keys, so it is neither stored nor
 * serialised and only lives in memory.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Branch {
	/**
	 * Matches the name of the id field, which ORMLite uses as the column name by default.
	 */
	public static final String BRANCH_COLUMN_ID = "id";
	
	@DatabaseField
	private String city;
	@DatabaseField
	private String name;
	@DatabaseField
	private String zipcode;
	@DatabaseField
	private String tin;
	@DatabaseField
	private String utc_created_at;
	@DatabaseField
	private String country;
	/**
	 * id = true makes this the primary key, so each stored branch needs a distinct id.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String utc_updated_at;
	@DatabaseField
	private String street;
	@DatabaseField
	private String site_type;
	@DatabaseField
	private int subscription_type;
	@DatabaseField
	private String state;
	
	//Transient fields
	private boolean isSelected = false;

	
	/**
	 * ORMLite needs this no-argument constructor to build the objects it reads back from the
	 * table.
	 */
	public Branch() {
		
	}
	
	/**
	 * getString and getInt throw JSONException on a missing key, and the single catch stops at the
	 * first one, so fields set before it keep their values and the rest stay null or 0. For
	 * example, JSON without "tin" fills name, city and zipcode but leaves tin through state unset.
	 */
	public Branch(JSONObject branchObj) {
		try {
			setName(branchObj.getString("name"));
			setCity(branchObj.getString("city"));
			setZipcode(branchObj.getString("zipcode"));
			setTin(branchObj.getString("tin"));
			setUtc_created_at(branchObj.getString("utc_created_at"));
			setCountry(branchObj.getString("country"));
			setId(branchObj.getInt("id"));
			setUtc_updated_at(branchObj.getString("utc_updated_at"));
			setStreet(branchObj.getString("street"));
			setSite_type(branchObj.getString("site_type"));
			setSubscription_type(branchObj.getInt("subscription_type"));
			setState(branchObj.getString("state"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fields still null are left out, since put with a null value removes the key rather than
	 * storing it. If any put throws, the method returns null instead of a partly filled object.
	 */
	public JSONObject toJSONObject() {
		JSONObject object;
		try {
			object = new JSONObject();
			object.put("name", getName());
			object.put("city", getCity());
			object.put("zipcode", getZipcode());
			object.put("tin", getTin());
			object.put("utc_created_at", getUtc_created_at());
			object.put("country", getCountry());
			object.put("id", getId());
			object.put("utc_updated_at", getUtc_updated_at());
			object.put("street", getStreet());
			object.put("site_type", getSite_type());
			object.put("subscription_type", getSubscription_type());
			object.put("state", getState());
			
		} catch (JSONException e) {
			object = null;
		}
		return object;
	}
	
	/**
	 * Returns only the name, which is null for a branch built without one.
	 */
	@Override
	public String toString() {
		return this.name;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSubscription_type() {
		return subscription_type;
	}
	public void setSubscription_type(int subscription_type) {
		this.subscription_type = subscription_type;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getTin() {
		return tin;
	}
	public void setTin(String tin) {
		this.tin = tin;
	}
	public String getUtc_created_at() {
		return utc_created_at;
	}
	public void setUtc_created_at(String utc_created_at) {
		this.utc_created_at = utc_created_at;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getUtc_updated_at() {
		return utc_updated_at;
	}
	public void setUtc_updated_at(String utc_updated_at) {
		this.utc_updated_at = utc_updated_at;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSite_type() {
		return site_type;
	}
	public void setSite_type(String site_type) {
		this.site_type = site_type;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

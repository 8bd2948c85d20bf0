/*
 * Stores one account setting as a name and value row, with an id that ORMLite generates. The sync
 * builds these from the settings module's JSON and deletes all rows before storing a new set.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account setting, a name and its value. The screens look rows up by name, using the names in
 * Configurations.SETTINGS_NAME.
 */
@DatabaseTable
public class Setting {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String value;

	public Setting() {
	}

	public Setting(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Reads {"name": ..., "value": ...}. A missing key is printed and leaves the field null.
	 */
	public Setting(JSONObject settingObj) {
		// getString throws on a missing key, so a missing name also skips reading the value.
		try {
			setName(settingObj.getString("name"));
			setValue(settingObj.getString("value"));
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

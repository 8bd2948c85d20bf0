/*
 * A user stored with ORMLite under the server's id. It is built from a JSON object holding id,
 * name and email.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table of users (agents). The primary key is the server id; the email links a user to the session.
 */
@DatabaseTable
public class User {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    /**
     * A plain column with no unique constraint, so two users could hold the same email.
     */
    @DatabaseField
    private String email;

    public User() {
        //This is just a constructor for ORMLITE
    }

    /**
     * id, name and email are required; a missing key is only printed and leaves the rest unset.
     */
    public User(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
            // Read last, so an object without an email still keeps its id and name.
            email = jsonObject.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns only the name, so a user whose JSON had no name prints as null.
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}

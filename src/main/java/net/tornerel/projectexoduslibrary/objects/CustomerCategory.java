/*
 * A customer category stored with ORMLite under the server's id. It is built from a JSON object
 * with id and name.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table of customer categories, keyed by the server id. Customers belong to one, and
 * each Price is the price for one.
 */
@DatabaseTable
public class CustomerCategory {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;

    public CustomerCategory() {
        //This is just a constructor for ORMLITE
    }

    public CustomerCategory(JSONObject jsonObject) {
        // A JSONException is only printed. If id is missing, nothing is set, which leaves id 0 and
        // name null. If only name is missing, the id is kept.
        try {
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * A customer row built from the server's JSON and stored with ORMLite. The id is the server's own
 * value, not a generated one, so one server customer always maps to the same primary key.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table of customers, keyed by the server id. isFavorite is local only: the sync restores it from
 * the rows it replaces.
 */
@DatabaseTable
public class Customer {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    /**
     * Always false for customers built from JSON, because the constructor never reads this field.
     */
    @DatabaseField
    private boolean isFavorite = false;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private CustomerCategory customerCategory;

    public Customer() {
        //This is just a constructor for ORMLITE
    }

    public Customer(CustomerCategory customerCategory, JSONObject jsonObject) {
        this.customerCategory = customerCategory;
        // A missing or mistyped key is only printed. Fields read before it keep their values and
        // the rest keep their defaults; for example, a missing name leaves toString returning
        // null.
        try {
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns only the name, so a customer without one prints as null.
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CustomerCategory getCustomerCategory() {
        return customerCategory;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}

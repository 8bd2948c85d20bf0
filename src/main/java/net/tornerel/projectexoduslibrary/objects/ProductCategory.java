/*
 * A product category stored with ORMLite under the server's id. It is built from a JSON object
 * with id and name.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table of product categories, keyed by the server id. Products link to them through
 * CategoriesOfProduct.
 */
@DatabaseTable
public class ProductCategory {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;

    public ProductCategory() {
        //This is just a constructor for ORMLITE
    }

    public ProductCategory(JSONObject jsonObject) {
        // A JSONException is only printed. A missing id leaves id 0 and name null, and a missing
        // name keeps the id already read.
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

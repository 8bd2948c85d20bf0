/*
 * LastUpdatedAt stores, for each module, when its data was last updated, as a string. ORMLite uses
 * the module name as the primary key, so each module has at most one row. The MODULE_ constants
 * are the key values, and COLUMN_MODULE names the key column for queries.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class LastUpdatedAt {

    public static final String COLUMN_MODULE = "module";

    public final static String MODULE_BRANCHES = "BRANCHES";
    public final static String MODULE_INVENTORIES = "INVENTORIES";
    public final static String MODULE_CUSTOMERS = "CUSTOMERS";
    public final static String MODULE_USERS = "USERS";
    public final static String MODULE_TAX_SETTINGS = "TAX_SETTINGS";
    public final static String MODULE_USER_BRANCHES = "USER_BRANCHES";
    public final static String MODULE_PRODUCTS = "PRODUCTS";
    public final static String MODULE_UNITS = "UNITS";

    /**
     * id = true makes the caller-supplied module name the primary key, unlike the generated ids in
     * the other tables.
     */
    @DatabaseField(id = true)
    private String module;

    @DatabaseField
    private String last_update_at;

    public LastUpdatedAt() {
        super();
    }

    /**
     * Reads the "module" and "last_updated_at" keys. If the second is missing, the JSONException
     * leaves the module set and the timestamp null.
     */
    public LastUpdatedAt(JSONObject lastUpdatedAtObj) {
        super();

        try {
            this.setModule(lastUpdatedAtObj.getString("module"));
            this.setLast_updated_at(lastUpdatedAtObj.getString("last_updated_at"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setLast_updated_at(String last_updated_at) {
        this.last_update_at = last_updated_at;
    }

    public String getLast_updated_at() {
        return last_update_at;
    }
}

/*
 * Stores one product's stock for an agent as an ORMLite table row, with the starting and sold
 * quantities kept as decimal text. The JSON constructor fills these from a record. The getters
 * turn the text into int or double values and subtract sold from beginning to give the stock on
 * hand.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Inventory {

    /**
     * ORMLite fills id when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id = 0;
    @DatabaseField
    private int agent_id = 0;
    @DatabaseField
    private int product_id = 0;
    /**
     * The quantities are text, so every numeric getter below throws NumberFormatException on
     * non-numeric text.
     */
    @DatabaseField
    private String beginning_inventory = "0.0";
    @DatabaseField
    private String sold_quantity = "0.0";

    public Inventory() {
    }

    public Inventory(JSONObject jsonInventory, int agent_id) {
        try {
            // agent_id comes from the caller and is set before parsing, so it survives a missing
            // JSON key.
            this.agent_id = agent_id;
            product_id = jsonInventory.getInt("product_id");
            beginning_inventory = jsonInventory.getString("beginning_inventory");
            sold_quantity = jsonInventory.getString("sold_quantity");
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

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getIntSold() {
         // intValue drops the fraction, so "12.7" gives 12.
         return new BigDecimal(sold_quantity).intValue();
    }

    public double getDoubleSold() {
        return Double.parseDouble(sold_quantity);
    }

    public int getIntInventory() {
        return new BigDecimal(beginning_inventory).intValue();
    }

    public double getDoubleInventory() {
        return Double.parseDouble(beginning_inventory);
    }

    public int getIntCurrentInventory() {
        // Both parts are truncated first. For example, "10.9" minus "2.5" gives 10 - 2 = 8, while
        // getDoubleCurrentInventory gives about 8.4.
        return getIntInventory() - getIntSold();
    }

    public double getDoubleCurrentInventory() {
        return getDoubleInventory() - getDoubleSold();
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public String getBeginning_inventory() {
        return beginning_inventory;
    }

    public void setBeginning_inventory(String beginning_inventory) {
        this.beginning_inventory = beginning_inventory;
    }
}

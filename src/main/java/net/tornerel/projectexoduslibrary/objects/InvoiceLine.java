/*
 * Holds one invoice line: product, amount, quantities, selling price and plant weight, with the
 * quantities and weight kept as text. The JSON constructor reads numeric quantities and stores
 * them as text, and toJSONObject turns that text back into numbers. CopyOfInvoice and Invoice use
 * both directions when converting their line lists.
 */
package net.tornerel.projectexoduslibrary.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceLine {

    private int product_id;
    private double amount;
    /**
     * Stays null until a constructor or setter fills it; the no-arg constructor leaves it,
     * sales_quantity and selling_price null.
     */
    private String inventory_quantity;
    private String sales_quantity;
    private String selling_price;
    /**
     * Starts empty, which toJSONObject sends as 0.0. The five-argument constructor leaves it that
     * way.
     */
    private String plant_weight = "";

    public InvoiceLine() {
    }

    public InvoiceLine(JSONObject jsonObj) {
        try {
            product_id = jsonObj.getInt("product_id");
            amount = jsonObj.getDouble("amount");
            // getDouble reads the value as a double, and String.valueOf then gives double text, so
            // 5 is stored as "5.0".
            inventory_quantity = String.valueOf(jsonObj.getDouble("inventory_quantity"));
            // The JSON key is sale_quantity, not the field's name.
            sales_quantity = String.valueOf(jsonObj.getDouble("sale_quantity"));
            selling_price = jsonObj.getString("selling_price");
            // plant_weight is read last. When it is missing, the earlier fields are already filled
            // and plant_weight stays empty.
            plant_weight = jsonObj.getString("plant_weight");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public InvoiceLine(int product_id, double amount, String inventory_quantity, String sales_quantity, String selling_price) {
        this.product_id = product_id;
        this.amount = amount;
        this.inventory_quantity = inventory_quantity;
        this.sales_quantity = sales_quantity;
        this.selling_price = selling_price;
    }

    /**
     * inventory_quantity, sales_quantity and plant_weight must be non-null; empty text, which
     * plant_weight starts as, is sent as 0.0. Other non-numeric text throws NumberFormatException,
     * which the JSONException catch does not handle.
     */
    public JSONObject toJSONObject() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", product_id);
            jsonObj.put("amount", amount);
            jsonObj.put("inventory_quantity", Double.valueOf(inventory_quantity.equals("") ? "0.0" : inventory_quantity));
            jsonObj.put("sale_quantity", Double.valueOf(sales_quantity.equals("") ? "0.0" : sales_quantity));
            // selling_price goes out as text, unlike the quantities, which are converted to
            // numbers.
            jsonObj.put("selling_price", selling_price);
            jsonObj.put("plant_weight", Double.valueOf(plant_weight.equals("") ? "0.0" : plant_weight));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInventory_quantity() {
        return inventory_quantity;
    }

    public void setInventory_quantity(String inventory_quantity) {
        this.inventory_quantity = inventory_quantity;
    }

    public String getSales_quantity() {
        return sales_quantity;
    }

    public void setSales_quantity(String sales_quantity) {
        this.sales_quantity = sales_quantity;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getPlant_weight() {
        return plant_weight;
    }

    public void setPlant_weight(String plant_weight) {
        this.plant_weight = plant_weight;
    }
}

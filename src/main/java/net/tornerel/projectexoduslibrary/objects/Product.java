/*
 * Describes a product both as an ORMLite table row and as a JSON object, converted by the
 * constructor and toJSONObject. Both converters use the same keys, and in both the value 1
 * switches on the extra selection fields quantity, isSelected, assigned_retail_price,
 * inventory_qty and plant_weight. An object written with flag 1 can therefore be read back with
 * productType 1. isFavorite, hasUpdated, the beginning_ quantities and image_url are never part of
 * the JSON and change only through setters or the database. Quantities, weights and prices are
 * kept as text.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Product {
    /**
     * The primary key is taken from the JSON id rather than generated by the database.
     */
    @DatabaseField(id = true)
    private int id;



    /**
     * quantity and the flags below have defaults, so a Product built without productType 1, or
     * from a partial JSON object, holds an empty string or false instead of null.
     */
    @DatabaseField
    private String quantity = "";

    @DatabaseField
    private boolean isFavorite = false;

    @DatabaseField
    private boolean isSelected = false;

    @DatabaseField
    private boolean allow_decimal_quantities = false;

    @DatabaseField
    private boolean enable_open_price = false;
    
    @DatabaseField
    private boolean tax_exempt = false;

    @DatabaseField
    private boolean hasUpdated = false;

    @DatabaseField
    private String assigned_retail_price = "";

    /**
     * Stock figures are strings with numeric text defaults such as "0" and "0.0", so callers parse
     * them before doing arithmetic.
     */
    @DatabaseField
    private String inventory_qty = "0";

    @DatabaseField
    private String beginning_inventory_qty = "0";

    @DatabaseField
    private String plant_weight = "0.0";

    @DatabaseField
    private String beginning_plant_weight = "0.0";

    /**
     * Indexed so that queries filtering or sorting by name can use a database index.
     */
    @DatabaseField(index = true)
    private String name;
    @DatabaseField
    private String stock_number;
    @DatabaseField
    private String unit_sale;
    @DatabaseField
    private String unit_inventory;
    /**
     * Has no DatabaseField, so it is neither stored nor loaded and lives only in memory through
     * its getter and setter.
     */
    @Deprecated
    private String image_url;
    @DatabaseField
    private String purchase_price;
    @DatabaseField
    private String retail_price;
    @DatabaseField
    private String description;

    @DatabaseField
    private String created_at;
    @DatabaseField
    private String updated_at;


    /**
     * These lazy collections are filled only on Products loaded through ORMLite and query the
     * database when iterated; on a Product built from JSON they stay null.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<CategoriesOfProduct> categoriesOfProduct;

    @ForeignCollectionField(eager = false)
    private ForeignCollection<Price> prices;

    public Product() {
        //This is just a constructor for ORMLITE
    }

    /**
     * Reads the common keys first and then, only when productType is 1, the selection fields. The
     * first missing or mistyped key ends reading. For example, if description is absent,
     * created_at, updated_at and all productType 1 fields keep their defaults, such as quantity ""
     * and inventory_qty "0".
     */
    public Product(JSONObject jsonObject, int productType) {
        try {
            id = jsonObject.getInt("id");
            name = jsonObject.getString("name");
            stock_number= jsonObject.getString("stock_number");

            unit_sale= jsonObject.getString("unit_sale");
            unit_inventory= jsonObject.getString("unit_inventory");

            purchase_price= jsonObject.getString("purchase_price");
            retail_price = jsonObject.getString("retail_price");

            // getBoolean also accepts the strings "true" and "false"; any other value throws and
            // stops parsing here.
            tax_exempt = jsonObject.getBoolean("tax_exempt");
            allow_decimal_quantities = jsonObject.getBoolean("allow_decimal_quantities");
            enable_open_price = jsonObject.getBoolean("enable_open_price");
            description=jsonObject.getString("description");

            created_at=jsonObject.getString("created_at");
            updated_at=jsonObject.getString("updated_at");

            // Any productType other than 1 leaves the selection fields at their defaults.
            switch(productType) {
                case 1:
                        quantity = jsonObject.getString("quantity");
                        isSelected = jsonObject.getBoolean("isSelected");
                        assigned_retail_price=jsonObject.getString("assigned_retail_price");
                        inventory_qty=jsonObject.getString("inventory_qty");
                        plant_weight = jsonObject.getString("plant_weight");
                    break;
                default:
                    break;
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same keys the constructor reads, adding the selection fields only for flag 1. A
     * null field is dropped, because JSONObject.put with a null value removes the key, so that key
     * is then missing for the JSON constructor.
     */
    public JSONObject toJSONObject(int flag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("stock_number", stock_number);
            obj.put("unit_sale", unit_sale);
            obj.put("unit_inventory", unit_inventory);
            obj.put("purchase_price", purchase_price);
            obj.put("retail_price", retail_price);
            obj.put("tax_exempt", tax_exempt);
            obj.put("allow_decimal_quantities", allow_decimal_quantities);
            obj.put("enable_open_price", enable_open_price);
            obj.put("description", description);
            obj.put("created_at", created_at);
            obj.put("updated_at", updated_at);

            // Flag 1 is the same switch the constructor uses for productType. toJSONObject(1)
            // writes at most 18 keys and toJSONObject(0) at most 13.
            switch(flag) {
                case 1:
                    obj.put("quantity", quantity);
                    obj.put("isSelected", isSelected);
                    obj.put("assigned_retail_price", assigned_retail_price);
                    obj.put("inventory_qty", inventory_qty);
                    obj.put("plant_weight", plant_weight);
                    break;
                default:
                    break;
            }


        } catch (JSONException e) {
            // The try covers every put, so a JSONException leaves only the keys written before it.
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns name, which is null on a Product made by the no-argument constructor until it is
     * set.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStock_number() {
        return stock_number;
    }

    public void setStock_number(String stock_number) {
        this.stock_number = stock_number;
    }

    public String getUnit_inventory() {
        return unit_inventory;
    }

    public void setUnit_inventory(String unit_inventory) {
        this.unit_inventory = unit_inventory;
    }

    public String getUnit_sale() {
        return unit_sale;
    }

    public void setUnit_sale(String unit_sale) {
        this.unit_sale = unit_sale;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isAllow_decimal_quantities() {
        return allow_decimal_quantities;
    }

    public void setAllow_decimal_quantities(boolean allow_decimal_quantities) {
        this.allow_decimal_quantities = allow_decimal_quantities;
    }

    public String getAssigned_retail_price() {
        return assigned_retail_price;
    }

    public void setAssigned_retail_price(String assigned_retail_price) {
        this.assigned_retail_price = assigned_retail_price;
    }

    public boolean isEnable_open_price() {
        return enable_open_price;
    }

    public void setEnable_open_price(boolean enable_open_price) {
        this.enable_open_price = enable_open_price;
    }

    public String getInventory_qty() { return inventory_qty; }

    public void setInventory_qty(String inventory_qty) { this.inventory_qty = inventory_qty; }

    /**
     * Returns the lazy collection as set by ORMLite, or null if the Product was not loaded through
     * it.
     */
    public ForeignCollection<CategoriesOfProduct> getCategoriesOfProduct() {
        return categoriesOfProduct;
    }

    public void setCategoriesOfProduct(ForeignCollection<CategoriesOfProduct> categoriesOfProduct) {
        this.categoriesOfProduct = categoriesOfProduct;
    }

    public ForeignCollection<Price> getPrices() {
        return prices;
    }

    public void setPrices(ForeignCollection<Price> prices) {
        this.prices = prices;
    }

    /**
     * hasUpdated is stored but never touched by the JSON code; only this setter or the database
     * changes it.
     */
    public boolean isHasUpdated() {
        return hasUpdated;
    }

    public void setHasUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public String getBeginning_inventory_qty() {
        return beginning_inventory_qty;
    }

    public void setBeginning_inventory_qty(String beginning_inventory_qty) {
        this.beginning_inventory_qty = beginning_inventory_qty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public boolean isTax_exempt() {
        return tax_exempt;
    }

    public void setTax_exempt(boolean tax_exempt) {
        this.tax_exempt = tax_exempt;
    }

    public String getPlant_weight() {
        return plant_weight;
    }

    public void setPlant_weight(String plant_weight) {
        this.plant_weight = plant_weight;
    }

    public String getBeginning_plant_weight() {
        return beginning_plant_weight;
    }

    public void setBeginning_plant_weight(String beginning_plant_weight) {
        this.beginning_plant_weight = beginning_plant_weight;
    }

}

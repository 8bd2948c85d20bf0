/*
 * Maps one named price of a product for a customer category to a database table and can build it
 * from JSON. equals matches by id, or by customer category id when the static isOnConfiguration
 * switch is on, which changes how list lookups find prices.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * If isOnConfiguration is true, then equals() function will check if the customerCategory are the same
 * and will neglect different products. This will allow developers to use indexOf(), contains()
 * and remove() matching on the customer category.
 */
@DatabaseTable
public class Price {
    /**
     * When true, equals() compares by customer category instead of id.
     */
    public static boolean isOnConfiguration = false;

    /**
     * The primary key is supplied by the code or the JSON rather than generated by the database.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String price;

    /**
     * Only the product's id is stored, so a loaded Price holds a Product with just its id filled,
     * while customerCategory below is fully loaded because of foreignAutoRefresh.
     */
    @DatabaseField(foreign = true)
    private Product product;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private CustomerCategory customerCategory;

    public Price() {

    }

    public Price(Product product, String name, String price) {
        this.product = product;
        this.name = name;
        this.price = price;
    }

    /**
     * product and customerCategory are set before parsing, so they stay set even when the JSON
     * fails; id, name and price are read in that order, and a failure leaves the later ones unset.
     */
    public Price(Product product, CustomerCategory customerCategory, JSONObject obj) {
        this.product = product;
        this.customerCategory = customerCategory;
        try {
            this.id = obj.getInt("id");
            this.setName(obj.getString("name"));
            this.price = obj.getString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // A price with id -1 shows its own name; any other id shows its customer category's name.
        return (id == -1) ? name : this.getCustomerCategory().getName();
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CustomerCategory getCustomerCategory() {
        return customerCategory;
    }

    public void setCustomerCategory(CustomerCategory customerCategory) {
        this.customerCategory = customerCategory;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else {
            // isOnConfiguration is static, so switching it changes comparisons for every Price at
            // once. For example, list.indexOf(p) then finds the first price with the same customer
            // category id.
            if(isOnConfiguration) {
                return ((((Price)o).getCustomerCategory().getId()) == (this.customerCategory.getId()));
            } else {
                return ((((Price)o).getId()) == (this.id));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

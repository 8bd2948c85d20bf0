/*
 * A join table between products and product categories. Each row holds one of each as a foreign
 * key, so a product in three categories has three rows.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a product to one of its categories. The product column is product_id, which the sync
 * queries to replace a product's links.
 */
@DatabaseTable
public class CategoriesOfProduct {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * With foreignAutoRefresh, the whole category is loaded when a row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ProductCategory productCategory;
    /**
     * Without auto-refresh, a row that was read holds a Product with only its id set.
     */
    @DatabaseField(foreign = true)
    private Product product;

    public CategoriesOfProduct() {
        //This is just a constructor for ORMLITE
    }

    public CategoriesOfProduct(ProductCategory productCategory, Product product) {
        this.productCategory = productCategory;
        this.product = product;
    }

    public int getId() {
        return id;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public Product getProduct() {
        return product;
    }
}

package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a product to a price, the same way CategoriesOfProduct links it to a category.
 */
@DatabaseTable
public class PricesOfProduct {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Price price;
    @DatabaseField(foreign = true)
    private Product product;

    public PricesOfProduct() {
        //This is just a constructor for ORMLITE
    }

    public PricesOfProduct(Price price, Product product) {
        this.price = price;
        this.product = product;
    }

    public int getId() {
        return id;
    }

    public Price getPrice() {
        return price;
    }

    public Product getProduct() {
        return product;
    }
}

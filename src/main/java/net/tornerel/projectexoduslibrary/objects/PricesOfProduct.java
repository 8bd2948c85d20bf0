/*
 * An ORMLite table class whose only column is a generated id, plus the empty constructor ORMLite
 * uses to create rows.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The prices of a product, kept locally.
 */
@DatabaseTable
public class PricesOfProduct {
    @DatabaseField(generatedId = true)
    private int id;

    public PricesOfProduct() {
        //This is just a constructor for ORMLITE
    }
}

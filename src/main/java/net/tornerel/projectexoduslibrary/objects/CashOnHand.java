/*
 * An ORMLite table class whose only column is a generated id. The empty constructor lets ORMLite
 * create instances when reading rows.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The cash an agent holds on one day, kept locally.
 */
@DatabaseTable
public class CashOnHand {
    @DatabaseField(generatedId = true)
    private int id;

    public CashOnHand() {
        //This is just a constructor for ORMLITE
    }
}

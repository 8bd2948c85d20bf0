/*
 * An ORMLite table class whose only column is a generated id, plus the empty constructor ORMLite
 * needs to create rows.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One agent's stock of one product on one day, kept locally.
 */
@DatabaseTable
public class DailyInventory {
    @DatabaseField(generatedId = true)
    private int id;

    public DailyInventory() {
        //This is just a constructor for ORMLITE
    }
}

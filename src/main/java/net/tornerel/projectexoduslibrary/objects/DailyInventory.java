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
    @DatabaseField
    private int agent_id = 0;
    @DatabaseField
    private int product_id = 0;
    @DatabaseField
    private String quantity = "0.0";
    @DatabaseField
    private String inventory_date;

    public DailyInventory() {
        //This is just a constructor for ORMLITE
    }

    public DailyInventory(int agent_id, int product_id, String quantity, String inventory_date) {
        this.agent_id = agent_id;
        this.product_id = product_id;
        this.quantity = quantity;
        this.inventory_date = inventory_date;
    }

    public int getId() {
        return id;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getInventory_date() {
        return inventory_date;
    }
}

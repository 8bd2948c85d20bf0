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
    @DatabaseField
    private int agent_id = 0;
    @DatabaseField
    private double amount = 0;
    @DatabaseField
    private String cash_date;

    public CashOnHand() {
        //This is just a constructor for ORMLITE
    }

    public CashOnHand(int agent_id, double amount, String cash_date) {
        this.agent_id = agent_id;
        this.amount = amount;
        this.cash_date = cash_date;
    }

    public int getId() {
        return id;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCash_date() {
        return cash_date;
    }
}

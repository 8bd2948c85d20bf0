/*
 * The columns shared by rows queued for a later send: a generated id, an indexed invoice number
 * and the serialized payload text. The class is abstract and has no table annotation, so it only
 * passes these fields to its subclasses.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the rows kept for a later send (SyncInvoice, SyncPayment): the invoice number and the
 * JSON of the data to send. Each kind changes the number in its own data.
 */
public abstract class OfflineSync {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The index speeds up queries that look rows up by invoice number.
     */
    @DatabaseField(index = true)
    private String invoice_number;
    @DatabaseField
    private String dataObj;

    public OfflineSync() {
        //This is just a constructor for ORMLITE
    }

    /**
     * Sets the new number both in the column and in the stored data.
     */
    public abstract void changeInvoiceNumber(String newInvoiceNumber);

    public int getId() {
        return id;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    /**
     * Changes only the column. The number inside dataObj stays as it was, whereas
     * changeInvoiceNumber updates both.
     */
    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getDataObj() {
        return dataObj;
    }

    public void setDataObj(String dataObj) {
        this.dataObj = dataObj;
    }
}

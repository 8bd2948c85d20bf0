/*
 * Stores one pending invoice or payment as an ORMLite row, keeping the record as JSON text
 * together with a sync flag. The constructor picks invoice_obj or payment_obj by invoice_type, and
 * getInvoice or getPayment parse that text back into an Invoice or a Payment.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class OfflineInvoice {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int invoice_type = 1;
    /**
     * New rows start with isSynced false.
     */
    @DatabaseField
    private boolean isSynced = false;
    /**
     * Has no DatabaseField, so it is not stored, and rows read back from the table hold 0 here.
     */
    private int agent_id = 0;
    @DatabaseField
    private String invoice_obj;
    @DatabaseField
    private String payment_obj;

    public OfflineInvoice() {
    }

    public OfflineInvoice(String data_obj, int invoice_type) {

        this.invoice_type = invoice_type;
        // type 1 holds an invoice, any other type a payment
        if (invoice_type == 1) {
            invoice_obj = data_obj;
        } else {
            payment_obj = data_obj;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInvoice_obj() {
        return invoice_obj;
    }

    public void setInvoice_obj(String invoice_obj) {
        this.invoice_obj = invoice_obj;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getPayment_obj() {
        return payment_obj;
    }

    public void setPayment_obj(String payment_obj) {
        this.payment_obj = payment_obj;
    }

    public Payment getPayment() throws JSONException {

        // Reads payment_obj, which is set only by a constructor call with a type other than 1, or
        // through setPayment_obj.
        return new Payment(new JSONObject(getPayment_obj()));
    }

    public Invoice getInvoice() throws JSONException {

        // Text that is not valid JSON throws JSONException here. A missing key inside valid JSON
        // is caught and printed by the Invoice constructor instead.
        return new Invoice(new JSONObject(getInvoice_obj()));
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }
}

/*
 * Keeps an offline-queued payment linked to its queued invoice, and keeps the payload's
 * invoice_number in step with the inherited field.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncPayment extends OfflineSync {
    /**
     * Only the invoice's id is stored in this row.
     */
    @DatabaseField(foreign = true)
    private SyncInvoice syncInvoice;

    public SyncInvoice getSyncInvoice() {
        return syncInvoice;
    }

    public void setSyncInvoice(SyncInvoice syncInvoice) {
        this.syncInvoice = syncInvoice;
    }

    @Override
    public void changeInvoiceNumber(String newInvoiceNumber) {
        try {
            // Parsing comes first, so invalid stored data leaves both the field and the payload
            // unchanged.
            JSONObject invoice = new JSONObject(getDataObj());
            invoice.put("invoice_number", newInvoiceNumber);
            setInvoice_number(newInvoiceNumber);
            setDataObj(invoice.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps an offline-queued invoice whose JSON payload lives in the inherited data string, and
 * rewrites the invoice number in both that payload and the inherited field.
 */
package net.tornerel.projectexoduslibrary.objects;

import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class SyncInvoice extends OfflineSync {
    public SyncInvoice() {
        super();
    }

    @Override
    public void changeInvoiceNumber(String newInvoiceNumber) {
        try {
            // If the stored data is not valid JSON, parsing throws here and neither the field nor
            // the payload changes.
            JSONObject invoice = new JSONObject(getDataObj());
            invoice.put("invoice_number", newInvoiceNumber);
            setInvoice_number(newInvoiceNumber);
            setDataObj(invoice.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

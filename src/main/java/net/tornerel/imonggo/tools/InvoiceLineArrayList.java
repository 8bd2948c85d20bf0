/*
 * A list of invoice lines that can turn itself into a JSON array for an invoice, with one element
 * per line from that line's toJSONObjectForInvoice.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.invoice.objects.InvoiceLine;

import org.json.JSONArray;
import org.json.JSONException;

public class InvoiceLineArrayList extends ArrayList<InvoiceLine> {

    private static final long serialVersionUID = 6182904527417363358L;

    /**
     * Uses the invoice form of each line, in list order; an empty list gives an empty array.
     */
    public JSONArray invoiceLineToJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();

        // A JSONException from any line stops the loop and is thrown to the caller, so no partial
        // array is returned.
        for (InvoiceLine invoiceLine : this)
            jsonArr.put(invoiceLine.toJSONObjectForInvoice());

        return jsonArr;
    }
}

/*
 * A deprecated invoice-line list that can be filled by parsing a JSON array string and written
 * back as a JSON array of invoice-shaped objects.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.objects.InvoiceLine;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class InvoiceLineArray extends ArrayList<InvoiceLine> {
    public InvoiceLineArray() {

    }

    public InvoiceLineArray(String invoiceLineArray) {
        try {
            JSONArray jsonArr = new JSONArray(invoiceLineArray);

            for (int i = 0; i < jsonArr.length(); i++) {
                add(new InvoiceLine(jsonArr.getJSONObject(i), 2));
            }

        } catch (JSONException e) {
            // A malformed string only prints a trace, and any lines parsed before the failure stay
            // in the list.
            e.printStackTrace();
        }
    }

    public JSONArray invoiceLineToJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();

        for (InvoiceLine invoiceLine : this)
            jsonArr.put(invoiceLine.toJSONObjectForInvoice());

        return jsonArr;
    }
}

/*
 * A list of invoice tax rates that parses from a JSON array string, serializes back to JSON, and
 * merges another list into itself by rate.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.objects.InvoiceTaxRate;

import org.json.JSONArray;
import org.json.JSONException;

public class InvoiceTaxRateArray extends ArrayList<InvoiceTaxRate> {

    public InvoiceTaxRateArray() {
        super();
    }

    public InvoiceTaxRateArray(String invoiceTaxRateArray) {
        try {
            JSONArray jsonArr = new JSONArray(invoiceTaxRateArray);

            for (int i = 0; i < jsonArr.length(); i++) {
                add(new InvoiceTaxRate(jsonArr.getJSONObject(i)));
            }

        } catch (JSONException e) {
            // A parse failure only prints a trace and keeps whatever entries were added before it.
            e.printStackTrace();
        }
    }

    public JSONArray invoiceTaxRateToJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();

        for (InvoiceTaxRate invoiceTaxRate : this) {
            jsonArr.put(invoiceTaxRate.toJSONObject());
        }

        return jsonArr;
    }

    /**
     * An incoming entry whose rate matches an existing entry adds its amount to that entry in
     * place; otherwise the incoming object itself is appended. Example: existing rate 12 with
     * amount 100 plus incoming rate 12 with amount 50 leaves one entry with amount 150.
     */
    public void addInvoiceTaxRates(InvoiceTaxRateArray invoiceTaxRateArray) {
        for (InvoiceTaxRate newInvoiceTaxRate : invoiceTaxRateArray) {
            boolean isNew = true;
            int index = 0;

            for (InvoiceTaxRate invoiceTaxRate : this) {
                if (newInvoiceTaxRate.getRate() == invoiceTaxRate.getRate()) {
                    isNew = false;
                    invoiceTaxRate.setAmount(invoiceTaxRate.getAmount() + newInvoiceTaxRate.getAmount());
                    set(index, invoiceTaxRate);
                    break;
                } else {
                    index++;
                }
            }

            if(isNew)
                add(newInvoiceTaxRate);
        }
    }
}

/*
 * A list of payments that can turn itself into a JSON array, with one element per payment from
 * that payment's toJSONObject.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.objects.Payment;

import org.json.JSONArray;

public class PaymentArrayList extends ArrayList<Payment> {

    private static final long serialVersionUID = -2514866040436592104L;

    /**
     * Serializes the payments in list order; an empty list gives an empty array.
     */
    public JSONArray paymentToJSONArray() {
        JSONArray jsonArr = new JSONArray();

        for (Payment payment : this)
            jsonArr.put(payment.toJSONObject());

        return jsonArr;
    }
}

/*
 * A list of order lines that converts itself to a JSON array, adding each line's toJSONObject
 * result in list order.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.order.objects.OrderLine;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderLineArrayList extends ArrayList<OrderLine> {

    public JSONArray orderLineToJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();

        for (OrderLine orderLine : this)
            jsonArr.put(orderLine.toJSONObject());

        return jsonArr;
    }

}

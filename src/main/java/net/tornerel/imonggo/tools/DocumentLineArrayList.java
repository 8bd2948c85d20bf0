/*
 * A list of document lines that serializes itself to a JSON array, putting each line's
 * toJSONObject result in list order.
 */
package net.tornerel.imonggo.tools;

import java.util.ArrayList;

import net.tornerel.imonggo.document.objects.DocumentLine;

import org.json.JSONArray;
import org.json.JSONException;

public class DocumentLineArrayList extends ArrayList<DocumentLine> {

    public JSONArray documentLineToJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();

        for (DocumentLine documentLine : this)
            jsonArr.put(documentLine.toJSONObject());

        return jsonArr;
    }
}

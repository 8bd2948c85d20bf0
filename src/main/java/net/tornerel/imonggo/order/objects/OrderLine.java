/*
 * Holds a product id and a quantity and writes them as the product_id and quantity object of an
 * order line. The quantity is a double, so an amount such as 1.5 is sent as is.
 */
package net.tornerel.imonggo.order.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product and quantity of an order.
 */
public class OrderLine {

	private int product_id;
	private double quantity;

	public OrderLine(int product_id, double quantity) {
		this.product_id = product_id;
		this.quantity = quantity;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonData = new JSONObject();
		jsonData.put("product_id", product_id);
		jsonData.put("quantity", quantity);
		return jsonData;
	}
}

package net.tornerel.imonggo.order.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product and quantity of an order.
 */
public class OrderLine {

	private int product_id;
	private double quantity;

	public OrderLine() {
	}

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

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}

/*
 * Pairs a brand name with a double quantity and converts it to and from JSON under the keys
 * brand_name and quantity.
 */
package net.tornerel.imonggo.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand {
	private String brandName = "";
	private double quantity = 0;
	
	public Brand() {}
	
	/**
	 * The int quantity is widened to double, so 3 is stored as 3.0.
	 */
	public Brand(String brandName, int quantity) {
		setBrandName(brandName);
		setQuantity(quantity);
	}
	
	/**
	 * A missing key stops parsing there: without brand_name both fields keep their defaults of ""
	 * and 0; without quantity only the name is set.
	 */
	public Brand(JSONObject jsonObj) {
		try {
			setBrandName(jsonObj.getString("brand_name"));
			setQuantity(jsonObj.getDouble("quantity"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A JSONException from put is printed and the object is still returned, possibly missing keys.
	 */
	public JSONObject getJSONObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("brand_name", getBrandName());
			jsonObj.put("quantity", getQuantity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	
	@Override
	public String toString() {
		return getBrandName();
	}

}

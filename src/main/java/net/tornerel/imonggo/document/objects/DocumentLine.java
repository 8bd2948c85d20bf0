/*
 * Holds one line of a stock document and turns it into a JSONObject, writing only the fields that
 * its flags and -1 or empty defaults mark as set. Callers fill it through setters and then call
 * toJSONObject. The hasExtendedAttributes flag adds a nested brand and delivery_date object, and
 * nonPCount adds the discount, price and product fields.
 */
package net.tornerel.imonggo.document.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentLine {
	private int product_id;
	/**
	 * -1 means unset; toJSONObject falls back to this whenever quantity is -1 or lower, so with
	 * neither quantity set the line is sent with quantity -1.
	 */
	private int quantityInt = -1;

	private double quantity = -1;
	private boolean hasExtendedAttributes = false;
	private boolean nonPCount = false;
	private String brand = "";
	private String delivery_date = "";
	/**
	 * Sent as is whenever nonPCount is true, so a line with no discount set still carries "0.0%".
	 */
	private String discount_text = "0.0%";
	private double price = -1;
	private double retail_price = -1;
	private double subtotal = -1;
	private String product_name = "";
	private String product_stock_no = "";

	public DocumentLine() {}

	public DocumentLine(int product_id, double quantity) {
		setProduct_id(product_id);
		setQuantity(quantity);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonData = new JSONObject();
		jsonData.put("product_id", getProduct_id());

		// A double quantity wins over quantityInt: setQuantity(2.5) sends 2.5, while leaving
		// quantity at -1 and calling setQuantityInt(3) sends 3. Zero counts as set, since 0 > -1.
		if(quantity > -1)
			jsonData.put("quantity", getQuantity());
		else
			jsonData.put("quantity", getQuantityInt());

		// brand and delivery_date are written even while still empty strings; only the flag
		// decides whether the nested object appears.
		if (hasExtendedAttributes) {
			JSONObject extendedAttributes = new JSONObject();
			extendedAttributes.put("brand", brand);
			extendedAttributes.put("delivery_date", delivery_date);

			jsonData.put("extended_attributes", extendedAttributes);
		}

		if (nonPCount) {
			jsonData.put("discount_text", discount_text);
			// Numbers are sent only when positive, so the -1 defaults and an explicit 0 are both
			// left out.
			if (price > 0)
				jsonData.put("price", price);
			if (retail_price > 0)
				jsonData.put("retail_price", retail_price);
			if (subtotal > 0)
				jsonData.put("subtotal", subtotal);
			// An empty string means unset here; product_name and product_stock_no must not be
			// null, because equals is called on them.
			if (!product_name.equals(""))
				jsonData.put("product_name", product_name);
			if (!product_stock_no.equals(""))
				jsonData.put("product_stock_no", product_stock_no);
		}
		return jsonData;
	}

	public String getDiscount_text() {
		return discount_text;
	}
	public void setDiscount_text(String discount_text) {
		this.discount_text = discount_text;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getRetail_price() {
		return retail_price;
	}
	public void setRetail_price(double retail_price) {
		this.retail_price = retail_price;
	}
	public double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_stock_no() {
		return product_stock_no;
	}
	public void setProduct_stock_no(String product_stock_no) {
		this.product_stock_no = product_stock_no;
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
	public boolean isHasExtendedAttributes() {
		return hasExtendedAttributes;
	}
	public void setHasExtendedAttributes(boolean hasExtendedAttributes) {
		this.hasExtendedAttributes = hasExtendedAttributes;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getDelivery_date() {
		return delivery_date;
	}
	public void setDelivery_date(String delivery_date) {
		this.delivery_date = delivery_date;
	}

	public int getQuantityInt() {
		return quantityInt;
	}

	public void setQuantityInt(int quantityInt) {
		this.quantityInt = quantityInt;
	}

	public boolean isNonPCount() {
		return nonPCount;
	}

	public void setNonPCount(boolean nonPCount) {
		this.nonPCount = nonPCount;
	}


}

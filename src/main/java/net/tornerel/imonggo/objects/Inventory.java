/*
 * Maps one stock record from JSON to a row. The JSON constructor leaves id at 0; ImonggoDBHelper
 * then either copies in the stored id before an UPDATE or lets INSERT generate one.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stock of one product. id is local and generated; rows are matched by product_id, so the
 * screens can add a zero row for a product the server sent no stock for.
 */
@DatabaseTable
public class Inventory {

	/**
	 * Stays 0 until the row is inserted or a stored id is copied in; ORMLite treats 0 as unset for
	 * a generated id and fills it on create.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int product_id;
	@DatabaseField
	private double quantity;
	@DatabaseField
	private String stock_no;
	@DatabaseField
	private String utc_created_at;
	@DatabaseField
	private String utc_updated_at;

	public Inventory() {
	}

	/**
	 * product_id and quantity are required; a missing one stops parsing there. The other keys are
	 * read when present.
	 */
	public Inventory(JSONObject inventoryObj) {
		try {
			setProduct_id(inventoryObj.getInt("product_id"));
			setQuantity(inventoryObj.getDouble("quantity"));
			// optString returns an empty string for a missing key, so these three lines never
			// throw.
			setStock_no(inventoryObj.optString("stock_no"));
			setUtc_created_at(inventoryObj.optString("utc_created_at"));
			setUtc_updated_at(inventoryObj.optString("utc_updated_at"));
		} catch (JSONException e) {
			// The exception is only printed, so a half-filled object still reaches the caller; for
			// example, a missing quantity leaves quantity at 0.0 and every later field null.
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getStock_no() {
		return stock_no;
	}

	public void setStock_no(String stock_no) {
		this.stock_no = stock_no;
	}

	public void setUtc_created_at(String utc_created_at) {
		this.utc_created_at = utc_created_at;
	}

	public void setUtc_updated_at(String utc_updated_at) {
		this.utc_updated_at = utc_updated_at;
	}
}

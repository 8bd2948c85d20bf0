/*
 * Converts a product to and from the JSON object that a deprecated invoice line carries, using the
 * fields it inherits from BaseProduct. The JSON constructor reads every key with an opt call, so a
 * missing key gives 0, false or an empty string instead of an exception. toJSONObject writes back
 * the same keys, so the two round-trip; searchKey is not written because it is rebuilt from name
 * and stock_no.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated: Product2 holds the products with their tags and tax rates. This one remains for the
 * deprecated invoice line, which carries its product as JSON.
 */
@Deprecated
@DatabaseTable
public class Product extends BaseProduct {

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public Product() {
	}

	/**
	 * Reads the form toJSONObject writes; flag names that form and 0 is the only one. Keys that are
	 * absent keep their defaults.
	 */
	public Product(JSONObject objProduct, int flag) {
		id = objProduct.optInt("id");
		cost = objProduct.optDouble("cost", 0);
		retail_price = objProduct.optDouble("retail_price", 0);
		stock_no = objProduct.optString("stock_no");
		// The name is trimmed before searchKey is built from it, so leading and trailing spaces
		// never reach the search key.
		name = objProduct.optString("name").trim();
		description = objProduct.optString("description");
		thumbnail_url = objProduct.optString("thumbnail_url");
		status = objProduct.optString("status");
		utc_created_at = objProduct.optString("utc_created_at");
		utc_updated_at = objProduct.optString("utc_updated_at");
		allow_decimal_quantities = objProduct.optBoolean("allow_decimal_quantities");
		disable_discount = objProduct.optBoolean("disable_discount");
		disable_inventory = objProduct.optBoolean("disable_inventory");
		enable_open_price = objProduct.optBoolean("enable_open_price");
		tax_exempt = objProduct.optBoolean("tax_exempt");
		// The lowercased name and stock_no are joined with no separator. For example, "Iced Tea"
		// and "IT-01" give "iced teait-01". Neither is null here, because optString returns "" for
		// a missing key.
		searchKey = name.toLowerCase() + stock_no.toLowerCase();
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("cost", cost);
			obj.put("retail_price", retail_price);
			obj.put("stock_no", stock_no);
			obj.put("name", name);
			obj.put("description", description);
			obj.put("status", status);
			obj.put("thumbnail_url", thumbnail_url);
			obj.put("utc_created_at", utc_created_at);
			obj.put("utc_updated_at", utc_updated_at);
			obj.put("allow_decimal_quantities", allow_decimal_quantities);
			obj.put("disable_discount", disable_discount);
			obj.put("disable_inventory", disable_inventory);
			obj.put("enable_open_price", enable_open_price);
			obj.put("tax_exempt", tax_exempt);
		} catch (JSONException e) {
			// A failed put is only printed, and the object built so far is still returned.
			e.printStackTrace();
		}
		return obj;
	}
}

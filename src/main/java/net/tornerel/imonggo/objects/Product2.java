/*
 * Maps one product between its JSON form and an ORMLite table row whose scalar fields come from
 * BaseProduct. The JSON constructor fills those fields, and toJSONObject writes the same keys back
 * out. Tax rates and tags reach this class in two ways: as ORMLite foreign collections of child
 * rows that point back through their product_id column, and as raw JSON arrays that
 * initializeArray copies in.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Product2 extends BaseProduct{

	/**
	 * Filled by ORMLite from ProductTaxRate rows whose product field refers to this product.
	 */
	@ForeignCollectionField
	private ForeignCollection<ProductTaxRate> productTaxRates;
	
	@ForeignCollectionField
	private ForeignCollection<Tags> tags;
	
	/**
	 * Neither array is a DatabaseField, so ORMLite does not store them; both start empty, so the
	 * getters return a non-null array until a setter passes null.
	 */
	private JSONArray tagsArr = new JSONArray();
	private JSONArray taxRatesArr = new JSONArray();
	
	public Product2(){}
	
	/**
	 * Required keys use get*, which throws on a missing key. The exception is printed and passed
	 * on to the caller, so no half-read product is returned.
	 */
	public Product2(final JSONObject objProduct) throws JSONException{
		try{
			id = objProduct.getInt("id");
			cost = objProduct.getDouble("cost");
			retail_price = objProduct.getDouble("retail_price");
			stock_no = objProduct.getString("stock_no");
			name = objProduct.getString("name");
			
			// The name is trimmed before searchKey is built from it: name " Soap " with stock_no
			// "AB1" gives searchKey "soapab1".
			name = name.trim();
			description = objProduct.getString("description");
			thumbnail_url = objProduct.getString("thumbnail_url");
			status = objProduct.getString("status");
			utc_created_at = objProduct.getString("utc_created_at");
			utc_updated_at = objProduct.getString("utc_updated_at");
			
			allow_decimal_quantities = objProduct.getBoolean("allow_decimal_quantities");
			disable_discount = objProduct.getBoolean("disable_discount");
			disable_inventory = objProduct.getBoolean("disable_inventory");
			enable_open_price = objProduct.getBoolean("enable_open_price");
			tax_exempt = objProduct.getBoolean("tax_exempt");
			searchKey = name.toLowerCase() + stock_no.toLowerCase();
			
			// Each optional key is read only when present; when it is absent, the field keeps
			// whatever value it already had.
			if(objProduct.has("remaining"))
				remaining = objProduct.getString("remaining");
			if(objProduct.has("quantity"))
				quantity = objProduct.getString("quantity");
			if(objProduct.has("unit"))
				unit = objProduct.getString("unit");
			if(objProduct.has("base_unit_name"))
				base_unit_name = objProduct.getString("base_unit_name");
			if(objProduct.has("unit_id"))
				unit_id = objProduct.getInt("unit_id");
		
			
		}catch(JSONException jsonex){
			jsonex.printStackTrace();
			throw jsonex;
		}
	}
	
	/**
	 * A non-finite cost or retail_price makes put throw; the exception is printed and the returned
	 * object holds only the keys put before it.
	 */
	public JSONObject toJSONObject(){
		JSONObject obj = new JSONObject();
		try{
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
			obj.put("remaining", remaining);
			obj.put("quantity", quantity);
			obj.put("unit", unit);
			obj.put("unit_id", unit_id);
			obj.put("base_unit_name", base_unit_name);
		}catch(JSONException jsonex){
			jsonex.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * tax_rates is read first, so if it is missing the exception skips tag_list too and both
	 * arrays keep their previous contents.
	 */
	public void initializeArray(JSONObject obj){
		try{
			taxRatesArr = obj.getJSONArray("tax_rates");
			tagsArr = obj.getJSONArray("tag_list");
		}catch(JSONException jsonex){
			jsonex.printStackTrace();
		}
	}
	
	public ForeignCollection<Tags> getTags() {
		return tags;
	}
	
	public ForeignCollection<ProductTaxRate> getProductTaxRates() {
		return productTaxRates;
	}
	
	public JSONArray getTagsArr() {
		return tagsArr;
	}

	public void setTagsArr(JSONArray tagsArr) {
		this.tagsArr = tagsArr;
	}

	public JSONArray getTaxRatesArr() {
		return taxRatesArr;
	}

	public void setTaxRatesArr(JSONArray taxRatesArr) {
		this.taxRatesArr = taxRatesArr;
	}

	public static String CATEGORY = "";
	
	@Override
	public String toString() {
		// A product prints as its numeric id alone.
		return String.valueOf(id);
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality depends only on id; the argument is cast without a check, so it must be a
		// non-null Product2.
		return id == ((Product2) o).getId();
	}
}

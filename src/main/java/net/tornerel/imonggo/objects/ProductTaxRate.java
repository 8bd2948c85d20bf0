/*
 * Stores one tax-rate entry of a product as an ORMLite row. It is parsed from JSON and linked to
 * its Product2 through the product_id foreign column, which Product2's productTaxRates collection
 * reads back.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class ProductTaxRate{

	@DatabaseField
	private int id;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the referenced Product2 whenever this row is read.
	 */
	@DatabaseField(columnName = "product_id", foreign = true, foreignAutoRefresh = true)
	private Product2 product;
	
	/**
	 * ptr_id is the locally generated primary key; id holds the value from JSON as a plain column,
	 * so duplicates of it are allowed.
	 */
	@DatabaseField(generatedId = true)
	private int ptr_id;
	
	@DatabaseField
	private String branch_id;
	
	@DatabaseField
	private String utc_created_at;
	
	@DatabaseField
	private String utc_updated_at;
	
	@Deprecated
	@DatabaseField(foreign = true)
	private Product producto;
	
	public ProductTaxRate(){}
	
	/**
	 * Keys are read in order and a missing one stops parsing there, leaving the later fields at
	 * their defaults; for example, a missing branch_id leaves id at 0. The exception is printed
	 * and swallowed.
	 */
	public ProductTaxRate(JSONObject jsonTaxRate){
		try{
			setUtc_created_at(jsonTaxRate.getString("utc_created_at"));
			setUtc_updated_at(jsonTaxRate.getString("utc_updated_at"));
			setBranch_id(jsonTaxRate.getString("branch_id"));
			setId(jsonTaxRate.getInt("id"));
		}catch(JSONException jsonex){
			jsonex.printStackTrace();
		}
	}
	
	public ProductTaxRate(Product2 product, JSONObject jsonTaxRate){
		// Parses the JSON first, then links the product, so the link is set even when parsing
		// failed.
		this(jsonTaxRate);
		this.product = product;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getUtc_created_at() {
		return utc_created_at;
	}

	public void setUtc_created_at(String utc_created_at) {
		this.utc_created_at = utc_created_at;
	}

	public String getUtc_updated_at() {
		return utc_updated_at;
	}

	public void setUtc_updated_at(String utc_updated_at) {
		this.utc_updated_at = utc_updated_at;
	}

	public Product2 getProduct() {
		return product;
	}

	public void setProduct(Product2 product) {
		this.product = product;
	}
	
	public int getPtr_id() {
		return ptr_id;
	}

	public void setPtr_id(int ptr_id) {
		this.ptr_id = ptr_id;
	}
	
	@Deprecated
	public Product getProducto() {
		return producto;
	}
	@Deprecated
	public void setProducto(Product producto) {
		this.producto = producto;
	}
}

/*
 * Holds a product's stored columns and two unstored list-entry strings. Only the columns that are
 * read elsewhere have getters here. The rest are filled by ORMLite when a row is loaded, or
 * reached by subclasses through the protected fields.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;

/**
 * The columns and accessors Product2 and the deprecated Product share. ORMLite reads the
 * annotated fields of this superclass into each subclass's table. quantity and remaining hold the
 * entry of the product list and are not stored.
 */
public abstract class BaseProduct {

	/**
	 * id = true means the id comes with the data and is not generated, so inserting a product
	 * whose id is already stored fails; ImonggoDBHelper calls idExists first.
	 */
	@DatabaseField(id = true)
	protected int id;
	@DatabaseField
	protected double cost;
	@DatabaseField
	protected double retail_price;
	@DatabaseField
	protected String stock_no;
	@DatabaseField
	protected String name;
	@DatabaseField
	protected String description;
	@DatabaseField
	protected String thumbnail_url;
	@DatabaseField
	protected String status;
	@DatabaseField
	protected String utc_created_at;
	@DatabaseField
	protected String utc_updated_at;
	@DatabaseField
	protected boolean allow_decimal_quantities;
	@DatabaseField
	protected boolean disable_discount;
	@DatabaseField
	protected boolean disable_inventory;
	@DatabaseField
	protected boolean enable_open_price;
	@DatabaseField
	protected boolean tax_exempt;
	/**
	 * Lower-case name followed by the lower-case stock number; the product search matches it.
	 */
	@DatabaseField
	protected String searchKey = "";
	@DatabaseField
	protected String unit;
	@DatabaseField
	protected String base_unit_name;
	@DatabaseField
	protected int unit_id;

	/**
	 * These default to "0" rather than empty, so a product nobody has edited reports a zero
	 * quantity and remaining.
	 */
	protected String quantity = "0";
	protected String remaining = "0";

	public int getId() {
		return id;
	}

	public double getRetail_price() {
		return retail_price;
	}

	public String getStock_no() {
		return stock_no;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isAllow_decimal_quantities() {
		return allow_decimal_quantities;
	}

	public boolean isTax_exempt() {
		return tax_exempt;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}
}

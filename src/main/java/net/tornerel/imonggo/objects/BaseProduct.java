package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;

/**
 * The columns and accessors Product2 and the deprecated Product share. ORMLite reads the
 * annotated fields of this superclass into each subclass's table. quantity and remaining hold the
 * entry of the product list and are not stored.
 */
public abstract class BaseProduct {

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

	protected String quantity = "0";
	protected String remaining = "0";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getRetail_price() {
		return retail_price;
	}

	public void setRetail_price(double retail_price) {
		this.retail_price = retail_price;
	}

	public String getStock_no() {
		return stock_no;
	}

	public void setStock_no(String stock_no) {
		this.stock_no = stock_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public boolean isAllow_decimal_quantities() {
		return allow_decimal_quantities;
	}

	public void setAllow_decimal_quantities(boolean allow_decimal_quantities) {
		this.allow_decimal_quantities = allow_decimal_quantities;
	}

	public boolean isDisable_discount() {
		return disable_discount;
	}

	public void setDisable_discount(boolean disable_discount) {
		this.disable_discount = disable_discount;
	}

	public boolean isDisable_inventory() {
		return disable_inventory;
	}

	public void setDisable_inventory(boolean disable_inventory) {
		this.disable_inventory = disable_inventory;
	}

	public boolean isEnable_open_price() {
		return enable_open_price;
	}

	public void setEnable_open_price(boolean enable_open_price) {
		this.enable_open_price = enable_open_price;
	}

	public boolean isTax_exempt() {
		return tax_exempt;
	}

	public void setTax_exempt(boolean tax_exempt) {
		this.tax_exempt = tax_exempt;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBase_unit_name() {
		return base_unit_name;
	}

	public void setBase_unit_name(String base_unit_name) {
		this.base_unit_name = base_unit_name;
	}

	public int getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(int unit_id) {
		this.unit_id = unit_id;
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

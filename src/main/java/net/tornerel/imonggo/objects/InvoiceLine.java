/*
 * InvoiceLine is one line of an invoice: a quantity of a product at a unit price, with an optional
 * discount and tax. A line is built from a Product or from one of two JSON shapes chosen by a
 * flag, and it can be written back to either shape. Totals are worked out in a fixed order.
 * computeForTax resets the subtotal to quantity × price, adds any exclusive tax and records
 * before_discount. computeSubtotalWithDiscount then takes the discount off before_discount. Only
 * the fields marked @DatabaseField are persisted.
 */
package net.tornerel.imonggo.objects;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.tornerel.imonggo.tools.InvoiceTaxRateArray;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@DatabaseTable
public class InvoiceLine {

	@DatabaseField(generatedId = true)
	private int il_id;

	@DatabaseField(foreign = true)
	private Invoice invoice;

	/**
	 * The product is not persisted, so a line loaded from the database has a null product. It must
	 * be set before computeForTax or preComputeSubtotal runs with apply_tax true, and before
	 * toJSONObject.
	 */
	private Product product; // not saved in db
	
	// saved in db
	@DatabaseField
	private int quantity;
	@DatabaseField
	private String discount_text = null;
	@DatabaseField
	private String remark = "";
	/**
	 * -1 marks an unset price or subtotal; toJSONObjectForInvoice sends each of them only when it
	 * is above 0.
	 */
	@DatabaseField
	private double retail_price = -1; // single quantity base price
	@DatabaseField
	private double subtotal = -1;
	@DatabaseField
	private int product_id;
	/**
	 * taxes is used as a fraction of the subtotal, e.g. 0.12 adds 12 to a subtotal of 100.
	 */
	@DatabaseField
	private double taxes = 0;
	@DatabaseField
	private double amountAdded = 0;

	/**
	 * before_tax and before_discount are not persisted; they are refilled by computeForTax and by
	 * the JSON constructors.
	 */
	private double before_tax = 0;
	private double before_discount;
	
	/* negating properties */
	private boolean apply_tax = false;
	private boolean tax_inclusive = false;

	
	/* Tax Rate Field not implemented */
	private InvoiceTaxRateArray invoiceTaxRateArray;

	public InvoiceLine() {
	}

	/**
	 * The subtotal is the plain quantity × price, with no tax or discount, e.g. 3 × 25.0 = 75.0;
	 * product must be non-null.
	 */
	public InvoiceLine(int quantity, Product product) {
		this.setProduct(product);
		this.setQuantity(quantity);
		this.setRetail_price(product.getRetail_price());
		this.setProduct_id(product.getId());
		this.setSubtotal(this.getQuantity()*this.getRetail_price());
	}
	
	/**
	 * Flag 1 reads the toJSONObject shape, with the product as a JSON string. Flag 2 reads the
	 * toJSONObjectForInvoice shape, with product_id and retail_price. Any other flag leaves every
	 * field at its default.
	 */
	public InvoiceLine(JSONObject jsonData, int flag) {
		
		// 1: line with embedded product object, 2: line with product_id and retail_price
		switch (flag) {
		case 1:
			this.processInvoiceLineObject(jsonData);
			break;
		case 2:
			this.processInvoiceLineObjectForInvoice(jsonData);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Gives a subtotal for the given quantity without changing any field. It adds exclusive tax
	 * only and applies no discount. Example: quantity 2, price 50, taxes 0.12, apply_tax true, not
	 * exempt and not inclusive gives 100 + 12 = 112; with tax_inclusive it returns 100.
	 */
	public double preComputeSubtotal(int quantity) {
		double subtotal;
		
		subtotal = quantity * this.getRetail_price();
		if(this.isApply_tax()) {
			if(!this.getProduct().isTax_exempt()) {
				if(!this.isTax_inclusive()) {
					double amountAdded = subtotal * this.getTaxes();
					subtotal = subtotal + amountAdded;
				}
			}
		}
		return subtotal;
	}

	/**
	 * Needs a non-null discount_text and a before_discount set earlier. "10%" on a before_discount
	 * of 200 gives 200 − 20 = 180. Any other non-empty text is an amount per unit and must parse
	 * as an integer: "5" with quantity 3 gives 200 − 15 = 185. Empty text makes the subtotal equal
	 * to before_discount.
	 */
	public void computeSubtotalWithDiscount() {
		
		Log.e("getDiscount_text", this.getDiscount_text());
		Log.e("getSubTotal = getBefore_discount", this.getSubtotal()+" = "+this.getBefore_discount());
		if(this.getDiscount_text().contains("%")) {
			double discountPercentage = Double.valueOf(this.getDiscount_text().replace("%", ""));
			Log.e("getSubTotal = formula", this.getBefore_discount()+"-("+this.getBefore_discount()+" * ("+discountPercentage+"/100)");
			this.setSubtotal(this.getBefore_discount() - (this.getBefore_discount() * (discountPercentage/100.0)));
		} else {
			double discountValue = !this.getDiscount_text().equals("")?Integer.valueOf(this.getDiscount_text()):0;
			this.setSubtotal(this.getBefore_discount() - (this.getQuantity() * discountValue));
		}
		Log.e("getSubTotal", this.getSubtotal()+"");
	}

	/**
	 * This drops any tax or discount applied before, so it must run before either of them is
	 * added.
	 */
	private void computeForSubtotal() {
		this.setSubtotal(this.getQuantity() * this.getRetail_price());
	}

	public void computeForTax() {
		this.computeForSubtotal();
		// before_discount is set before the tax check, so a line with no tax, or an exempt
		// product, still has it equal to the plain subtotal.
		this.setBefore_discount(this.getSubtotal());
		Log.e("isApplyTax", this.isApply_tax()+"");
		if(this.getProduct() == null) {
            Log.e("getProduct", "---is null");
        } else {
            Log.e("getProduct", "---is not null");
        }
        // If tax does not apply, amountAdded and before_tax keep whatever values they held before.
        if(this.isApply_tax()) {
			if(!this.getProduct().isTax_exempt()) {
				// Inclusive tax: subtotal 112 with taxes 0.12 gives originalPrice 100, amountAdded
				// 12 and before_tax 100; the subtotal stays at 112.
				if(this.isTax_inclusive()) {
					double originalPrice = this.getSubtotal() / (1 + this.getTaxes());
					this.setAmountAdded(originalPrice * this.getTaxes());

					this.setBefore_tax(this.getSubtotal() - this.getAmountAdded());
                    this.setBefore_discount(this.getSubtotal());
                } else {
					// Exclusive tax: subtotal 100 gives amountAdded 12 and before_tax 100; the
					// subtotal and before_discount both become 112, so a later discount is taken
					// off the taxed amount.
					this.setAmountAdded(this.getSubtotal() * this.getTaxes());
					this.setBefore_tax(this.getSubtotal());
					this.setSubtotal(this.getSubtotal() + this.getAmountAdded());
                    this.setBefore_discount(this.getSubtotal());
				}
			}
		}
	}
	
	private void processInvoiceLineObject(JSONObject jsonData) {
		try {
			
			this.setQuantity(jsonData.getInt("quantity"));
			// The product comes in as a string that holds JSON, so it is parsed a second time
			// before the Product is built.
			this.setProduct(new Product(new JSONObject(jsonData.getString("product")), 0));
			
			this.setRetail_price(this.getProduct().getRetail_price());
			this.setProduct_id(this.getProduct().getId());
			this.setSubtotal(this.getQuantity() * this.getRetail_price());
			if(jsonData.has("discount_text")) {
				this.setDiscount_text(jsonData.getString("discount_text"));
			}
			if(jsonData.has("remark")) {
				this.setRemark(jsonData.getString("remark"));
			}
			
			// Here the discount is taken off the untaxed quantity × price, because before_discount
			// is copied from the plain subtotal.
			if(this.getDiscount_text() != null && !this.getDiscount_text().equals("")) {
				this.setBefore_discount(this.getSubtotal());
				this.computeSubtotalWithDiscount();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void processInvoiceLineObjectForInvoice(JSONObject jsonData) {
		try {
			this.setQuantity(jsonData.getInt("quantity"));
			this.setProduct_id(jsonData.getInt("product_id"));
			this.setRetail_price(jsonData.getDouble("retail_price"));
			this.setSubtotal(this.getQuantity() * this.getRetail_price());
			// discount_text is required in this shape. If it is missing, the JSONException skips
			// the remark and the discount, but quantity, product_id, price and subtotal are
			// already set.
			this.setDiscount_text(jsonData.getString("discount_text"));
			if(jsonData.has("remark")) {
				this.setRemark(jsonData.getString("remark"));
			}
			if(!this.getDiscount_text().equals("")) {
				this.setBefore_discount(this.getSubtotal());
				this.computeSubtotalWithDiscount();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/* ToJSONObject Methods */
	
	public JSONObject toJSONObject() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("quantity", this.getQuantity());
			jsonData.put("product", this.getProduct().toJSONObject().toString());
			jsonData.put("discount_text", this.getDiscount_text());
			if(!this.getRemark().trim().equals("")){
				jsonData.put("remark", this.getRemark());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * Writes the shape that flag 2 reads back, plus the subtotal; tax fields are never included.
	 */
	public JSONObject toJSONObjectForInvoice() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("quantity", this.getQuantity());
			if(discount_text != null) {
				jsonData.put("discount_text", this.getDiscount_text());
			}
			jsonData.put("product_id", this.getProduct_id());
			if(retail_price > 0) {
				jsonData.put("retail_price", this.getRetail_price());	
			}
			if(subtotal > 0) {
				jsonData.put("subtotal", this.getSubtotal());
			}
			if(!remark.trim().equals("")){
				jsonData.put("remark", this.getRemark());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/* Getters and Setters */
	
	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getDiscount_text() {
		return discount_text;
	}

	public void setDiscount_text(String discount_text) {
		this.discount_text = discount_text;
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

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}


	public double getTaxes() {
		return taxes;
	}


	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}

	public boolean isTax_inclusive() {
		return tax_inclusive;
	}

	public void setTax_inclusive(boolean tax_inclusive) {
		this.tax_inclusive = tax_inclusive;
	}

	public boolean isApply_tax() {
		return apply_tax;
	}

	public void setApply_tax(boolean apply_tax) {
		this.apply_tax = apply_tax;
	}


	public double getAmountAdded() {
		return amountAdded;
	}

	public void setAmountAdded(double amountAdded) {
		this.amountAdded = amountAdded;
	}

	public double getBefore_tax() {
		return before_tax;
	}

	public void setBefore_tax(double before_tax) {
		this.before_tax = before_tax;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getBefore_discount() {
		return before_discount;
	}

	public void setBefore_discount(double before_discount) {
		this.before_discount = before_discount;
	}
	
}

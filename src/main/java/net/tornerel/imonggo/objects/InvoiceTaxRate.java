/*
 * InvoiceTaxRate is one tax rate applied to an invoice, persisted by ORMLite with a link to its
 * Invoice. It is built from values or from JSON and written back to JSON with tax_rate_id, rate
 * and amount. computeForTax recomputes the amount from a subtotal; name is neither persisted nor
 * serialized.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class InvoiceTaxRate {

	@DatabaseField(generatedId = true)
	private int itr_id;

	/**
	 * 0 means no rate id; toJSONObject always sends tax_rate_id, so an unset one goes out as 0.
	 */
	@DatabaseField
	private int tax_rate_id = 0;
	@DatabaseField
	private double rate;
	@DatabaseField
	private double amount;

	@DatabaseField(foreign = true)
	private Invoice invoice;

	private String name = "";

	public InvoiceTaxRate() {
	}

	public InvoiceTaxRate(double rate, double amount) {
		this.setRate(rate);
		this.setAmount(amount);
	}

	public InvoiceTaxRate(int tax_rate_id, double rate, double amount) {
		this.setTax_rate_id(tax_rate_id);
		this.setRate(rate);
		this.setAmount(amount);
	}

	/**
	 * tax_rate_id is optional, but rate and amount are required. If rate is missing, the
	 * JSONException leaves both rate and amount at 0.
	 */
	public InvoiceTaxRate(JSONObject jsonObject) {
		try {
			if (jsonObject.has("tax_rate_id"))
				this.setTax_rate_id(jsonObject.getInt("tax_rate_id"));
			this.setRate(jsonObject.getDouble("rate"));
			this.setAmount(jsonObject.getDouble("amount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tax_rate_id", this.getTax_rate_id());
			jsonObject.put("rate", this.getRate());
			jsonObject.put("amount", this.getAmount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * rate is a fraction. Inclusive: a subtotal of 112 at 0.12 gives 100 × 0.12 = 12. Exclusive: a
	 * subtotal of 100 gives 12. When isApply_tax is false, the amount keeps its earlier value.
	 */
	public void computeForTax(boolean isApply_tax, boolean isTax_inclusive, double subtotal) {
		if(isApply_tax) {

			if(isTax_inclusive) {
				double originalPrice = subtotal / (1 + this.getRate());
				this.setAmount(originalPrice * this.getRate());
			} else {
				this.setAmount(subtotal * this.getRate());
			}

		}
	}


	/* Getters and Setters */

	public int getItr_id() {
		return itr_id;
	}

	public void setItr_id(int itr_id) {
		this.itr_id = itr_id;
	}

	public int getTax_rate_id() {
		return tax_rate_id;
	}

	public void setTax_rate_id(int tax_rate_id) {
		this.tax_rate_id = tax_rate_id;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Payment is one payment on an invoice, persisted by ORMLite with a link to its Invoice and
 * written to JSON by toJSONObject. Only amount, tender and payment_type_id have a constructor;
 * card details and reference are set through setters. Amount, tender, payment type and any set
 * card fields always go into the JSON; reference goes in only when it is non-empty.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Payment {
	
	@DatabaseField(generatedId = true)
	private int p_id;
	
	// saved in db
	@DatabaseField
	private double amount;
	@DatabaseField
	private double tender;
	@DatabaseField
	private int payment_type_id = 1;
	/**
	 * Card fields start as null, and org.json drops keys with null values, so each is left out of
	 * the JSON until it is set.
	 */
	@DatabaseField
	private String card_first_name = null;
	@DatabaseField
	private String card_last_name = null;
	@DatabaseField
	private String card_type = null;
	@DatabaseField
	private String card_last_4_digits = null; 
	/**
	 * reference starts as "" and is sent only when non-empty, so it must not be set to null before
	 * toJSONObject.
	 */
	@DatabaseField
	private String reference = "";
	
	@DatabaseField (foreign = true)
	private Invoice invoice;

	public Payment() {
	}
	
	/**
	 * Card fields stay null and reference stays "".
	 */
	public Payment(double amount, double tender, int payment_type_id) {
		this.setAmount(amount);
		this.setTender(tender);
		this.setPayment_type_id(payment_type_id);
	}

	/**
	 * amount, tender and payment_type_id are always present, while each card key appears only when
	 * its field is non-null. A JSONException is printed, and the partly filled object is returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("amount", this.getAmount());
			jsonData.put("tender", this.getTender());
			jsonData.put("payment_type_id", this.getPayment_type_id());
			jsonData.put("card_first_name", this.getCard_first_name());
			jsonData.put("card_last_4_digits", this.getCard_last_4_digits());
			jsonData.put("card_last_name", this.getCard_last_name());
			jsonData.put("card_type", this.getCard_type());
			
			if(!this.getReference().equals("")) {
				jsonData.put("reference", this.getReference());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/* Getters and Setters */
	
	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTender() {
		return tender;
	}

	public void setTender(double tender) {
		this.tender = tender;
	}

	public int getPayment_type_id() {
		return payment_type_id;
	}

	public void setPayment_type_id(int payment_type_id) {
		this.payment_type_id = payment_type_id;
	}

	public String getCard_first_name() {
		return card_first_name;
	}

	public void setCard_first_name(String card_first_name) {
		this.card_first_name = card_first_name;
	}

	public String getCard_last_name() {
		return card_last_name;
	}

	public void setCard_last_name(String card_last_name) { this.card_last_name = card_last_name; }

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_last_4_digits() {
		return card_last_4_digits;
	}

	public void setCard_last_4_digits(String card_last_4_digits) {
		this.card_last_4_digits = card_last_4_digits;
	}
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	
}

/*
 * Invoice holds the header of a sales invoice and turns it into a JSON payload. ORMLite persists
 * only the fields marked @DatabaseField: id, table, date, reference, remark, status and
 * tax_inclusive. The payment, line and tax-rate lists, customer, salesman, location and apply_tax
 * exist only in memory. toJSONObject reads the fields in their current state and leaves out each
 * optional one that still holds its default, so setters must run before it is called.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.tornerel.imonggo.tools.InvoiceLineArrayList;
import net.tornerel.imonggo.tools.PaymentArrayList;
import net.tornerel.imonggo.tools.TaxRatesArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Invoice {

	/**
	 * ORMLite fills i_id when the row is inserted, so it is 0 until the invoice has been saved.
	 */
	@DatabaseField(generatedId = true)
	private int i_id;

	/**
	 * foreign = true stores only the referenced Table's id in this row, not the Table's other
	 * fields.
	 */
	@DatabaseField (foreign = true)
	private Table table;

	private PaymentArrayList listOfPayments = null;
	private InvoiceLineArrayList listOfInvoiceLine = null;
    private TaxRatesArrayList listOfTaxRates = null;

    @DatabaseField
    private String invoice_date;
    @DatabaseField
	private String reference = "";
    @DatabaseField
	private String remark = "";
    /**
     * "S" is the default status, and toJSONObject sends status only when it differs from "S".
     */
    @DatabaseField
    private String status = "S";
    private String customer_name = "";
    private String email = "";

    /**
     * -1 means "no customer" or "no salesman"; toJSONObject sends an id only when it is greater
     * than -1, so an id of 0 is still sent.
     */
    private int customer_id = -1;
    private int salesman_id = -1;

    /**
     * hasLocation alone decides whether latitude and longitude are sent; the 0.0 defaults are
     * never sent while it is false.
     */
    private boolean hasLocation = false;
    private double latitude = 0.0;
	private double longitude = 0.0;
    @DatabaseField
	private boolean tax_inclusive = false;

	/**
	 * apply_tax is not persisted, and it gates whether tax_inclusive appears in the JSON at all.
	 */
	private boolean apply_tax = false;

	public Invoice() {
		this.listOfPayments = new PaymentArrayList();
		this.listOfInvoiceLine = new InvoiceLineArrayList();
        this.listOfTaxRates = new TaxRatesArrayList();
	}

	/**
	 * Text fields default to "", so each one is sent only after a setter gives it non-empty text.
	 * invoice_date is put on every call, but org.json drops a key whose value is null, so an unset
	 * date leaves it out.
	 */
	public JSONObject toJSONObject() {
		JSONObject data = new JSONObject();
		try {
			if (!getReference().equals("")) { data.put("reference", getReference()); }
			if (!getRemark().equals("")) { data.put("remark", getRemark()); }
			if (!status.equals("S")) { data.put("status", status); }
            data.put("invoice_date", getInvoice_date());
			if (!getEmail().equals("")) { data.put("email", getEmail()); }
			if (!getCustomer_name().equals("")) { data.put("customer_name", getCustomer_name()); }
			// With apply_tax false, tax_inclusive is omitted even if it is true; with apply_tax
			// true it is sent as either true or false.
			if (isApply_tax()) { data.put("tax_inclusive", isTax_inclusive()); }

            if (customer_id > -1) { data.put("customer_id", customer_id); }

			if (salesman_id > -1) { data.put("salesman_id", salesman_id); }

			// The coordinates go into a nested object, e.g. "extended_attributes": {"latitude":
			// 14.5, "longitude": 121.0}.
			if(hasLocation) {
				JSONObject jsonLocation = new JSONObject();
				jsonLocation.put("latitude", latitude);
				jsonLocation.put("longitude", longitude);

				data.put("extended_attributes", jsonLocation);
			}

		} catch (JSONException e) {
			// A JSONException is only printed, and the object is returned with whatever keys were
			// put before the failure.
			e.printStackTrace();
		}
		return data;
	}

	public void sendInvoiceToIRetailcloud() {
		
	}
	
	public void sendInvoiceToImonggo() {
		
	}

	/* Getters and Setters */

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isTax_inclusive() {
		return tax_inclusive;
	}

	public void setTax_inclusive(boolean tax_inclusive) {
		this.tax_inclusive = tax_inclusive;
	}

	public String getInvoice_date() {
		return invoice_date;
	}

	public void setInvoice_date(String invoice_date) {
		this.invoice_date = invoice_date;
	}

	public int getI_id() {
		return i_id;
	}

	public void setI_id(int i_id) {
		this.i_id = i_id;
	}

	public boolean isApply_tax() {
		return apply_tax;
	}

	public void setApply_tax(boolean apply_tax) {
		this.apply_tax = apply_tax;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public PaymentArrayList getListOfPayments() {
		return listOfPayments;
	}

	public void setListOfPayments(PaymentArrayList listOfPayments) {
		this.listOfPayments = listOfPayments;
	}

	public InvoiceLineArrayList getListOfInvoiceLine() {
		return listOfInvoiceLine;
	}

	public void setListOfInvoiceLine(InvoiceLineArrayList listOfInvoiceLine) {
		this.listOfInvoiceLine = listOfInvoiceLine;
	}

    public TaxRatesArrayList getListOfTaxRates() {
        return listOfTaxRates;
    }

    public void setListOfTaxRates(TaxRatesArrayList listOfTaxRates) {
        this.listOfTaxRates = listOfTaxRates;
    }

    public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isHasLocation() { return hasLocation; }

	public void setHasLocation(boolean hasLocation) { this.hasLocation = hasLocation; }

	public int getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}

	public int getSalesman_id() {
		return salesman_id;
	}

	public void setSalesman_id(int salesman_id) {
		this.salesman_id = salesman_id;
	}
}

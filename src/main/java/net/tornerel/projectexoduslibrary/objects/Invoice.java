/*
 * Holds an invoice with its line items, payments and location, and converts it to and from
 * org.json objects. The JSON constructor reads the flat fields first. It then builds an
 * InvoiceLine for each element of line_items_attributes and a Payment for each element of
 * payments_attributes. toJSONObject writes the same keys and leaves each line and payment to its
 * own conversion. The id field takes part in neither direction.
 */
package net.tornerel.projectexoduslibrary.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice {

    public static final String STATUS_OPEN = "open";
    public static final String STATUS_CLOSED = "closed";
    /**
     * customer_id and id both start at 0, and only customer_id goes to and from JSON.
     */
    private int customer_id, id = 0;
    private int invoice_status = 0;
    private double amount_total = 0.0;
    /**
     * Read from and written as the JSON keys lat and long.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String invoice_date;
    private String invoice_number;
    private String remark = "";
    private ArrayList<InvoiceLine> invoice_line = new ArrayList<>();
    private ArrayList<Payment> payments = new ArrayList<>();

    public Invoice() {
    }

    public Invoice(JSONObject jsonObj) {
        // Keys are read in order, and the first missing or mistyped one throws, leaving it and
        // every later field at its default. For example, a missing long leaves both lists empty,
        // while a missing payments_attributes keeps the lines already read. The exception is only
        // printed, so the object is still built.
        try {
            invoice_date = jsonObj.getString("invoice_date");
            remark = jsonObj.getString("remark");
            amount_total = jsonObj.getDouble("amount_total");
            customer_id = jsonObj.getInt("customer_id");
            invoice_number = jsonObj.getString("invoice_number");
            invoice_status = jsonObj.getInt("invoice_status");
            latitude = jsonObj.getDouble("lat");
            longitude = jsonObj.getDouble("long");

            // Each array is walked by index. An empty array adds nothing, and a bad element stops
            // reading but keeps the items before it.
            JSONArray jsonInvoiceLine = jsonObj.getJSONArray("line_items_attributes");
            for (int i = 0; i < jsonInvoiceLine.length(); i++) {

                invoice_line.add(new InvoiceLine(jsonInvoiceLine.getJSONObject(i)));
            }

            JSONArray jsonPayments = jsonObj.getJSONArray("payments_attributes");
            for (int i = 0; i < jsonPayments.length(); i++) {
                payments.add(new Payment(jsonPayments.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {

        JSONObject jsonObj = new JSONObject();
        try {
            // Writes the same keys the JSON constructor reads, including lat and long for the
            // location.
            jsonObj.put("customer_id", customer_id);
            jsonObj.put("amount_total", amount_total);
            // With the no-arg constructor, invoice_date and invoice_number are null, and put with
            // a null value leaves those keys out. Reading such an object back then stops at
            // invoice_date.
            jsonObj.put("invoice_date", invoice_date);
            jsonObj.put("invoice_number", invoice_number);
            jsonObj.put("invoice_status", invoice_status);
            jsonObj.put("remark", remark);
            jsonObj.put("lat", latitude);
            jsonObj.put("long", longitude);

            JSONArray jsonInvoiceLine = new JSONArray();
            for (int i = 0; i < invoice_line.size(); i++) {
                jsonInvoiceLine.put(invoice_line.get(i).toJSONObject());
            }
            jsonObj.put("line_items_attributes", jsonInvoiceLine);

            JSONArray jsonPayments = new JSONArray();
            for (int i = 0; i < payments.size(); i++) {
                // Every payment is converted with the same fixed arguments, 0 and false.
                jsonPayments.put(payments.get(i).toJSONObject(0, false));
            }
            jsonObj.put("payments_attributes", jsonPayments);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public double getAmount_total() {
        return amount_total;
    }

    public void setAmount_total(double amount_total) {
        this.amount_total = amount_total;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<InvoiceLine> getInvoice_line() {
        return invoice_line;
    }

    public void setInvoice_line(ArrayList<InvoiceLine> invoice_line) {
        this.invoice_line = invoice_line;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the live list, not a copy, so payments added through it are written by toJSONObject.
     */
    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }

    public int getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(int invoice_status) {
        this.invoice_status = invoice_status;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }
}

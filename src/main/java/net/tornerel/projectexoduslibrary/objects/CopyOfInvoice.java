/*
 * Holds an invoice with its payment amounts and line items, and converts it to and from org.json
 * objects. The JSON constructor reads each key in turn and builds an InvoiceLine for each element
 * of invoice_line. toJSONObject writes the same keys back and asks each InvoiceLine for its own
 * object. The id field takes part in neither direction and is set only through setId.
 */
package net.tornerel.projectexoduslibrary.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfInvoice {

    /**
     * customer_id and id both start at 0, and id is never read from or written to JSON.
     */
    private int customer_id, id = 0;
    /**
     * payment_type_id and payment_status start at 1. They keep that value when the object is built
     * without JSON or when reading stops before them.
     */
    private int payment_type_id = 1;
    private int payment_status = 1;
    private double amount_total = 0.0;
    private double amount_tendered = 0.0;
    private double cash = 0.0;
    private double charge = 0.0;
    private String invoice_date;
    private String invoice_no;
    private String remark = "";
    private ArrayList<InvoiceLine> invoice_line = new ArrayList<>();

    public CopyOfInvoice() {
    }

    public CopyOfInvoice(JSONObject jsonObj) {
        // Keys are read in this order, and the first missing or mistyped one throws, leaving it
        // and every later field at its default. For example, a missing remark leaves cash and
        // charge at 0.0 and invoice_line empty. The exception is only printed, so the object is
        // still built.
        try {
            customer_id = jsonObj.getInt("customer_id");
            payment_type_id = jsonObj.getInt("payment_type_id");
            payment_status = jsonObj.getInt("payment_status");
            amount_tendered = jsonObj.getDouble("amount_tendered");
            amount_total = jsonObj.getDouble("amount_total");
            invoice_date = jsonObj.getString("invoice_date");
            invoice_no = jsonObj.getString("invoice_no");
            remark = jsonObj.getString("remark");
            cash = jsonObj.getDouble("cash");
            charge = jsonObj.getDouble("charge");

            JSONArray jsonInvoiceLine = jsonObj.getJSONArray("invoice_line");
            // An empty invoice_line array gives an empty list. A bad element stops the loop but
            // keeps the lines already added.
            for (int i = 0; i < jsonInvoiceLine.length(); i++) {

                invoice_line.add(new InvoiceLine(jsonInvoiceLine.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {

        JSONObject jsonObj = new JSONObject();
        try {
            // Fields are written under the same keys the JSON constructor reads, so a round trip
            // carries every field except id.
            jsonObj.put("customer_id", customer_id);
            jsonObj.put("payment_type_id", getPayment_type_id());
            jsonObj.put("payment_status", getPayment_status());
            jsonObj.put("amount_total", getAmount_total());
            jsonObj.put("amount_tendered", getAmount_tendered());
            // With the no-arg constructor, invoice_date and invoice_no are null, and put with a
            // null value leaves the key out. Reading such an object back then stops at
            // invoice_date, leaving it and every later field at its default.
            jsonObj.put("invoice_date", getInvoice_date());
            jsonObj.put("invoice_no", getInvoice_no());
            jsonObj.put("remark", getRemark());
            jsonObj.put("cash", getCash());
            jsonObj.put("charge", getCharge());

            JSONArray jsonInvoiceLine = new JSONArray();
            for (int i = 0; i < invoice_line.size(); i++) {
                jsonInvoiceLine.put(invoice_line.get(i).toJSONObject());
            }
            jsonObj.put("invoice_line", jsonInvoiceLine);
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

    public int getPayment_type_id() {
        return payment_type_id;
    }

    public void setPayment_type_id(int payment_type_id) {
        this.payment_type_id = payment_type_id;
    }

    public int getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }

    public double getAmount_total() {
        return amount_total;
    }

    public void setAmount_total(double amount_total) {
        this.amount_total = amount_total;
    }

    public double getAmount_tendered() {
        return amount_tendered;
    }

    public void setAmount_tendered(double amount_tendered) {
        this.amount_tendered = amount_tendered;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the live list, not a copy, so lines added through it are written by toJSONObject.
     */
    public ArrayList<InvoiceLine> getInvoice_line() {
        return invoice_line;
    }

    public void setInvoice_line(ArrayList<InvoiceLine> invoice_line) {
        this.invoice_line = invoice_line;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }
}

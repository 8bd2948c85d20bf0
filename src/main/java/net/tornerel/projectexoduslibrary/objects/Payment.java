/*
 * Holds one payment against an invoice and converts it to and from org.json objects. The JSON
 * constructor fills the fields from an incoming object, and toJSONObject builds the outgoing one,
 * with flags deciding whether invoice_number and customer_id are included. Neither direction reads
 * or writes charge, so charge is set only through the full constructor or setCharge. Each
 * JSONException is printed and swallowed, so callers always get an object back, though it may be
 * only partly filled.
 */
package net.tornerel.projectexoduslibrary.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment {
    /**
     * These are the possible payment_status values; nothing in this class checks that
     * payment_status is one of them.
     */
    public static final String STATUS_CASH = "cash";
    public static final String STATUS_CREDIT = "credit";
    public static final String STATUS_PARTIAL = "partial";

    private String invoice_number = "";
    private String payment_date = "";
    /**
     * Defaults to credit until a constructor or setter replaces it.
     */
    private String payment_status = STATUS_CREDIT;
    private double cash = 0;
    private double charge = 0;
    private double amount_tendered = 0;
    /**
     * Has no initializer, so it is 0 until set.
     */
    private int payment_type_id;
    private int customer_id = 0;

    public Payment() {
    }

    public Payment(String invoice_number, String payment_date, double cash, double charge, double amount_tendered, String payment_status, int payment_type_id, int customer_id) {
        this.invoice_number = invoice_number;
        this.payment_date = payment_date;
        this.cash = cash;
        this.charge = charge;
        this.payment_status = payment_status;
        this.payment_type_id = payment_type_id;
        this.amount_tendered = amount_tendered;
        this.customer_id = customer_id;
    }

    /**
     * Reads the keys in the order below and stops at the first missing or mistyped one. For
     * example, if payment_type_id is absent, amount_tendered, cash, invoice_number and customer_id
     * all keep their defaults of 0 or the empty string.
     */
    public Payment(JSONObject jsonObj) {
        try {
            payment_date = jsonObj.getString("payment_date");
            payment_status = jsonObj.getString("payment_status");
            payment_type_id = jsonObj.getInt("payment_type_id");
            amount_tendered = jsonObj.getDouble("amount_tendered");
            cash = jsonObj.getDouble("cash");

            // invoice_number and customer_id are optional; when either is absent it keeps its
            // default instead of throwing.
            if(jsonObj.has("invoice_number")) {
                invoice_number = jsonObj.getString("invoice_number");
            }

            if(jsonObj.has("customer_id")) {
                customer_id = jsonObj.getInt("customer_id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * flag 1 adds customer_id and every other value leaves it out, while hasInvoiceNumber decides
     * whether invoice_number is written. For example, toJSONObject(0, false) yields only
     * amount_tendered, cash, payment_type_id, payment_status and payment_date.
     */
    public JSONObject toJSONObject(int flag, boolean hasInvoiceNumber) {
        JSONObject jsonObj = new JSONObject();
        try {
            if(hasInvoiceNumber) {
                jsonObj.put("invoice_number", invoice_number);
            }
            jsonObj.put("amount_tendered", amount_tendered);
            jsonObj.put("cash", cash);
            jsonObj.put("payment_type_id", payment_type_id);
            jsonObj.put("payment_status", payment_status);
            jsonObj.put("payment_date", payment_date);
            switch (flag) {
                case 1:
                    jsonObj.put("customer_id", customer_id);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the keys already put remain, so the returned object can be
        // partial.
        return jsonObj;
    }

    /**
     * @return the invoice_number
     */
    public String getInvoice_number() {
        return invoice_number;
    }

    /**
     * @param invoice_number the invoice_number to set
     */
    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    /**
     * @return the payment_date
     */
    public String getPayment_date() {
        return payment_date;
    }

    /**
     * @param payment_date the payment_date to set
     */
    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    /**
     * @return the cash
     */
    public double getCash() {
        return cash;
    }

    /**
     * @param cash the cash to set
     */
    public void setCash(double cash) {
        this.cash = cash;
    }

    /**
     * @return the charge
     */
    public double getCharge() {
        return charge;
    }

    /**
     * @param charge the charge to set
     */
    public void setCharge(double charge) {
        this.charge = charge;
    }

    /**
     * @return the payment_status
     */
    public String getPayment_status() {
        return payment_status;
    }

    /**
     * @param payment_status the payment_status to set
     */
    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    /**
     * @return the payment_type_id
     */
    public int getPayment_type_id() {
        return payment_type_id;
    }

    /**
     * @param payment_type_id the payment_type_id to set
     */
    public void setPayment_type_id(int payment_type_id) {
        this.payment_type_id = payment_type_id;
    }

    /**
     * @return the amount_tendered
     */
    public double getAmount_tendered() {
        return amount_tendered;
    }

    /**
     * @param amount_tendered the amount_tendered to set
     */
    public void setAmount_tendered(double amount_tendered) {
        this.amount_tendered = amount_tendered;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}

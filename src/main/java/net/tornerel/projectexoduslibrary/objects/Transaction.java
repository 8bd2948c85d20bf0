/*
 * Stores a sales transaction as an ORMLite row holding the customer, orders and invoice as text,
 * and turns that invoice text into an Invoice object on demand. The constructor parses the invoice
 * at once, while rows loaded from the database get it lazily through getInvoice, which caches the
 * result. hasFailed, groupId and the cached invoice are not columns, so they reset to their
 * defaults whenever a row is reloaded.
 */
package net.tornerel.projectexoduslibrary.objects;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Transaction {
    /**
     * Neither constructor sets it, so it is null until setPayment_status or a database load fills
     * it.
     */
    @DatabaseField
    private String payment_status;

    /**
     * The database assigns the id when the row is created; before that it is 0 unless set.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String invoice_date = "";

    @DatabaseField
    private String customerName = "";

    @DatabaseField
    private String orders = "";

    @DatabaseField
    private String invoiceObj = "";

    @DatabaseField
    private int customer_id = 0;

    @DatabaseField
    private double balance = 0;

    /**
     * Indexed for lookups by number; the constructor fills it from its invoice_number argument.
     */
    @DatabaseField(index = true)
    private String transaction_number = "";

    /**
     * New transactions start active, with the value 1.
     */
    @DatabaseField
    private int active = 1;

    @DatabaseField
    private int agent_id = 0; //Sets what agent made this transaction

    @DatabaseField(foreign = true)
    private SyncInvoice syncInvoice;

    private boolean hasFailed = false; //A non-persistent flag marking a failed send.
    private int groupId = 0;

    private Invoice invoice;

    public Transaction() {
    }

    /**
     * Stores the raw strings first and then parses data into invoice. A parse failure is only
     * logged, so invoice stays null and getInvoice tries again later.
     */
    public Transaction(String invoice_date, int customerId, String customerName, String orderObj, String data, String invoice_number, double balance) {
        this.invoice_date = invoice_date;
        this.customerName = customerName;
        this.orders = orderObj;
        this.invoiceObj = data;
        this.customer_id = customerId;
        this.transaction_number = invoice_number;
        this.balance = balance;

        try {
            invoice = new Invoice(new JSONObject(invoiceObj));
        } catch (JSONException e) {
            Log.e("jsonException", "invoice");
        }
    }

    @Override
    public String toString() {
        return customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getInvoiceObj() {
        return invoiceObj;
    }

    public void setInvoiceObj(String invoiceObj) {
        this.invoiceObj = invoiceObj;
    }

    /**
     * Parses invoiceObj only while the cache is null. After one successful parse, later
     * setInvoiceObj calls are not reflected here, and while parsing keeps failing, every call
     * parses again and returns null.
     */
    public Invoice getInvoice() {
        if(invoice == null) {
            try {
                invoice = new Invoice(new JSONObject(invoiceObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return invoice;
    }

    /**
     * Replaces only the cached object; invoiceObj, and so the stored row, keeps the old text.
     */
    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTransaction_number() {
        return transaction_number;
    }

    public void setTransaction_number(String transaction_number) {
        this.transaction_number = transaction_number;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean hasFailed() {
        return hasFailed;
    }

    public void setHasFailed(boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public SyncInvoice getSyncInvoice() {
        return syncInvoice;
    }

    public void setSyncInvoice(SyncInvoice syncInvoice) {
        this.syncInvoice = syncInvoice;
    }
}

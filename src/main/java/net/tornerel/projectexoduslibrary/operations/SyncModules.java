/*
 * Builds and fires HTTP requests for a remote API, one static method per call, and each follows
 * the same path. It asks ProjectExodusTools for a URL, creates a JSONRequestor with GET or POST,
 * attaches a callback and tags the request with the ordinal of an EModules constant. It may then
 * attach HttpRequestProperties and a JSON body before starting the request. Most calls come in
 * pairs: one hits the default address, the other takes a domain string and uses the Custom URL
 * builders. The class holds no state; the only shared input is the Session whose API token goes
 * into every module URL, and results reach the caller only through the listener passed in, never
 * as a return value.
 */
package net.tornerel.projectexoduslibrary.operations;

import android.content.Context;
import android.util.Log;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.JSONRequestor;
import net.tornerel.http.RequestMethod;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.operations.Login;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.Invoice;
import net.tornerel.projectexoduslibrary.objects.Payment;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.tools.ProjectExodusTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; two callback styles coexist, the deprecated
 * OnHttpRequestor and the newer HttpRequestorListener, and each method wires exactly one of them.
 */
public class SyncModules {

    /**
     * Same request as the HttpRequestorListener overload below, but reports through the older
     * OnHttpRequestor interface.
     */
    @Deprecated
    public static void requestApiToken(Context context, Login login, OnHttpRequestor onHttpReq) {

        // The auth URL is built from the Login itself, so no Session or token is needed yet; this
        // is the call that produces the token later requests rely on.
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIAuthURL(context, login), RequestMethod.GET);
        jsonReq.setOnHttpRequestor(onHttpReq);
        // The module tag is an enum ordinal, so it depends on the declaration order of EModules;
        // reordering its constants changes the number the requestor carries for every call in this
        // class.
        jsonReq.setModule(EModules.LOGIN.ordinal());

        // The login JSON is attached as the body even though the method is GET.
        jsonReq.setJsonObj(login.toJSONObject());
        jsonReq.execute();
    }

    /**
     * Default-address token request; the one to use when the caller implements
     * HttpRequestorListener rather than the deprecated callback.
     */
    public static void requestApiToken(Context context, Login login, HttpRequestorListener httpReqListener) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIAuthURL(context, login), RequestMethod.GET);
        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.LOGIN.ordinal());

        jsonReq.setJsonObj(login.toJSONObject());
        jsonReq.execute();
    }

    /**
     * Token request against a caller-supplied domain; the login body and LOGIN tag are identical
     * to the default-address overloads, only the URL builder differs.
     */
    public static void requestApiToken(Context context, String domain, Login login, HttpRequestorListener httpReqListener) {

        // buildAPIAuthCustomURL takes the domain ahead of the login, mirroring how the other
        // Custom builders take the domain before the token.
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIAuthCustomURL(context, domain, login), RequestMethod.GET);
        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.LOGIN.ordinal());

        jsonReq.setJsonObj(login.toJSONObject());
        jsonReq.execute();
    }

    /**
     * Generic GET for any module: the caller picks the EModules constant, an optional id for a
     * single record and a params string, replacing the per-module deprecated getters below.
     */
    public static void getAPIModules(Context context, Session session, String params, String id,
                                         final OnHttpRequestor onHttpRequestor, final HttpRequestProperties hrp, EModules module) {
        // session.getApiToken() is dereferenced while the URL is built, so a null session throws
        // NullPointerException before any requestor exists.
        JSONRequestor jsonRequestor = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), module, id, params), RequestMethod.GET);
        jsonRequestor.setOnHttpRequestor(onHttpRequestor);
        jsonRequestor.setModule(module.ordinal());
        jsonRequestor.setHttpRequestProperties(hrp);
        // Unlike every other method in this class, which calls execute(), this one starts the
        // request with startExecute().
        jsonRequestor.startExecute();
    }



    /**
     * Same as getAPIModules but routed to the given domain; the token, module, id and params are
     * passed through unchanged.
     */
    public static void getAPIModulesCustom(Context context, Session session, String domain, String params, String id,
                                                final OnHttpRequestor onHttpRequestor, final HttpRequestProperties hrp, EModules module) {
        // The domain is the only extra input; module ordinal, properties and start method match
        // getAPIModules exactly.
        JSONRequestor jsonRequestor = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), module, id, params), RequestMethod.GET);
        jsonRequestor.setOnHttpRequestor(onHttpRequestor);
        jsonRequestor.setModule(module.ordinal());
        jsonRequestor.setHttpRequestProperties(hrp);
        jsonRequestor.startExecute();
    }

    /**
     * List request for USERS: id is passed as null and the caller's params string carries any
     * query options.
     */
    @Deprecated
    public static void getUsers(Context context, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        // Passing null for id selects the collection form of the URL; the single-record getters
        // pass an id and an empty params string instead.
        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.USERS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.USERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * Domain variant of the users list; everything except the URL builder matches the overload
     * above.
     */
    @Deprecated
    public static void getUsers(Context context, String domain, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.USERS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.USERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * Single-record form: the id goes into the URL and params is fixed to an empty string, so no
     * query options can be added here.
     */
    @Deprecated
    /**
     * Get a user using the users ID.
     */
    public static void getAUser(Context context, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        // USER, not USERS, is the module used both for the URL and for the tag, which is how a
        // response to this call is told apart from a list response.
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.USER, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.USER.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    /**
     * Get a user using the users ID.
     */
    public static void getAUser(Context context, String domain, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.USER, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.USER.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Product list; same shape as getUsers with the PRODUCTS module swapped in.
     */
    @Deprecated
    public static void getProducts(Context context, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.PRODUCTS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCTS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    @Deprecated
    public static void getProducts(Context context, String domain, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.PRODUCTS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCTS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * Fetches one product by id through the PRODUCT module, with params forced to an empty string.
     */
    @Deprecated
    /**
     * Get a product using the products ID.
     */
    public static void getAProduct(Context context, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        // The id string is passed straight to the URL builder; this method does no check on it, so
        // a null or empty id goes through unchanged.
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.PRODUCT, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    public static void getAProduct(Context context, String domain, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.PRODUCT, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Product category list, keyed to PRODUCT_CATEGORIES for both URL and module tag.
     */
    @Deprecated
    public static void getProductCategories(Context context, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.PRODUCT_CATEGORIES, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT_CATEGORIES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    @Deprecated
    public static void getProductCategories(Context context, String domain, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.PRODUCT_CATEGORIES, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT_CATEGORIES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * One product category by id; the singular PRODUCT_CATEGORY module distinguishes it from the
     * list call above.
     */
    @Deprecated
    /**
     * Get a product category using the product category ID.
     */
    public static void getAProductCategory(Context context, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.PRODUCT_CATEGORY, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT_CATEGORY.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    /**
     * Get a product category using the product category ID.
     */
    public static void getAProductCategory(Context context, String domain, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.PRODUCT_CATEGORY, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.PRODUCT_CATEGORY.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Customer list with caller-supplied params; the domain overload below differs only in URL
     * construction.
     */
    @Deprecated
    public static void getCustomers(Context context, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.CUSTOMERS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    @Deprecated
    public static void getCustomers(Context context, String domain, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.CUSTOMERS, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * One customer by id through the CUSTOMER module; params is always empty.
     */
    @Deprecated
    /**
     * Get a customer using the customer ID.
     *
     */
    public static void getACustomer(Context context, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.CUSTOMER, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    /**
     * Get a customer using the customer ID.
     *
     */
    public static void getACustomer(Context context, String domain, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.CUSTOMER, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Unlike the other list getters this one takes no params argument; the URL is always built
     * with an empty params string.
     */
    @Deprecated
    public static void getMyCustomers(Context context, Session session, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        // MY_CUSTOMERS is passed with a null id, the same collection form the other list requests
        // use.
        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.MY_CUSTOMERS, null, ""), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.MY_CUSTOMERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    public static void getMyCustomers(Context context, String domain, Session session, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.MY_CUSTOMERS, null, ""), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.MY_CUSTOMERS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Customer category list; params is forwarded as given.
     */
    @Deprecated
    public static void getCustomerCategories(Context context, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.CUSTOMER_CATEGORIES, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER_CATEGORIES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    @Deprecated
    public static void getCustomerCategories(Context context, String domain, Session session, OnHttpRequestor onHttpReq, String params, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleCustomURL(context, domain, session.getApiToken(), EModules.CUSTOMER_CATEGORIES, null, params), RequestMethod
                .GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER_CATEGORIES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();

    }

    /**
     * One customer category by id under the CUSTOMER_CATEGORY module.
     */
    @Deprecated
    /**
     * Get a customer category using the customer category ID.
     *
     */
    public static void getACustomerCategory(Context context, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.CUSTOMER_CATEGORY, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER_CATEGORY.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    @Deprecated
    /**
     * Get a customer category using the customer category ID.
     *
     */
    public static void getACustomerCategory(Context context, String domain, Session session, String id, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {
        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.CUSTOMER_CATEGORY, id, ""), RequestMethod.GET);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.CUSTOMER_CATEGORY.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        jsonReq.execute();
    }

    /**
     * Creates an invoice with a POST whose body wraps the invoice under an "invoice" key; it
     * reports through HttpRequestorListener, not the deprecated callback.
     */
    public static void postInvoice(Context context, Session session, Invoice invoice, HttpRequestorListener httpReqListener, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.INVOICES, null, ""), RequestMethod.POST);

        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.INVOICES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);

        // A fresh wrapper object is built so the server receives {"invoice": {...}} rather than
        // the bare invoice fields that sendInvoice sends.
        JSONObject invoiceObj = new JSONObject();
        try {
            // JSONObject.put declares JSONException, which is why the wrapping sits in a try block
            // at all.
            invoiceObj.put("invoice", invoice.toJSONObject());

            // Writes the full outgoing body to the log under the tag "Invoice" on every call,
            // before the request is sent.
            Log.e("Invoice", invoiceObj.toString());

        } catch (JSONException e) {
            Log.d("postInvoice", "--- error on creating json object for Invoice.");
            e.printStackTrace();
            // On a JSON error the request is never sent, so httpReqListener hears nothing from this call
            // and the caller only sees the log line.
            return;
        }
        // The body is attached only after wrapping succeeded; the requestor was already configured
        // above, so an early return simply drops it unstarted.
        jsonReq.setJsonObj(invoiceObj);
        jsonReq.execute();
    }

    /**
     * Domain variant of postInvoice; the wrapping, logging and failure handling are the same, only
     * the URL builder takes the extra domain.
     */
    public static void postInvoice(Context context, String domain, Session session, Invoice invoice, HttpRequestorListener httpReqListener, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.INVOICES, null, ""), RequestMethod.POST);

        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.INVOICES.ordinal());
        jsonReq.setHttpRequestProperties(hrp);

        JSONObject invoiceObj = new JSONObject();
        try {
            // Same "invoice" key as the default-address overload, so both reach the server with
            // one body shape.
            invoiceObj.put("invoice", invoice.toJSONObject());

            Log.e("Invoice", invoiceObj.toString());

        } catch (JSONException e) {
            Log.d("postInvoice", "--- error on creating json object for Invoice.");
            e.printStackTrace();
            // Leaves the configured requestor unstarted, so the listener gets no callback when
            // wrapping fails.
            return;
        }
        jsonReq.setJsonObj(invoiceObj);
        jsonReq.execute();
    }

    /**
     * Creates a payment with a POST whose body wraps the payment under a "payment" key, reported
     * through HttpRequestorListener.
     */
    public static void postPayment(Context context, Session session, Payment payment, HttpRequestorListener httpReqListener, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleURL(
                context, session.getApiToken(), EModules.PAYMENTS, null, ""), RequestMethod.POST);

        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.PAYMENTS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);

        JSONObject paymentObj = new JSONObject();
        try {
            // The payment is serialized with the arguments 0 and true; sendPayment uses the same
            // pair, so both paths produce the same inner payment JSON.
            paymentObj.put("payment", payment.toJSONObject(0, true));

        } catch (JSONException e) {
            Log.d("postPayment", "--- error on creating json object for Invoice.");
            e.printStackTrace();
            // Stopping here means no request goes out and httpReqListener is never called for this
            // payment.
            return;
        }
        jsonReq.setJsonObj(paymentObj);
        jsonReq.execute();
    }

    /**
     * Domain variant of postPayment; the wrapping key, serialization arguments and failure
     * handling are unchanged.
     */
    public static void postPayment(Context context, String domain, Session session, Payment payment, HttpRequestorListener httpReqListener, HttpRequestProperties
            hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context, ProjectExodusTools.buildAPIModuleCustomURL(context, domain,
                session.getApiToken(), EModules.PAYMENTS, null, ""), RequestMethod.POST);

        jsonReq.setHttpRequestorListener(httpReqListener);
        jsonReq.setModule(EModules.PAYMENTS.ordinal());
        jsonReq.setHttpRequestProperties(hrp);

        JSONObject paymentObj = new JSONObject();
        try {
            paymentObj.put("payment", payment.toJSONObject(0, true));

        } catch (JSONException e) {
            Log.d("postPayment", "--- error on creating json object for Invoice.");
            e.printStackTrace();
            return;
        }
        jsonReq.setJsonObj(paymentObj);
        jsonReq.execute();

    }

    /**
     * Older invoice POST: it uses the SEND_INVOICE module and the deprecated callback, and sends
     * the invoice without the "invoice" wrapper that postInvoice adds.
     */
    @Deprecated
    public static void sendInvoice(Context context, Session session, Invoice invoice, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.SEND_INVOICE, null, ""), RequestMethod.POST);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.SEND_INVOICE.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        // The invoice JSON is attached unwrapped and with no try block or log line, unlike
        // postInvoice.
        jsonReq.setJsonObj(invoice.toJSONObject());
        jsonReq.execute();
    }

    /**
     * Older payment POST under SEND_PAYMENT with the deprecated callback; the body is the bare
     * payment JSON rather than one wrapped under a "payment" key.
     */
    @Deprecated
    public static void sendPayment(Context context, Session session, Payment payment, OnHttpRequestor onHttpReq, HttpRequestProperties hrp) {

        JSONRequestor jsonReq = new JSONRequestor(context,
                ProjectExodusTools.buildAPIModuleURL(context, session.getApiToken(), EModules.SEND_PAYMENT, null, ""), RequestMethod.POST);

        jsonReq.setOnHttpRequestor(onHttpReq);
        jsonReq.setModule(EModules.SEND_PAYMENT.ordinal());
        jsonReq.setHttpRequestProperties(hrp);
        // Same toJSONObject(0, true) call as postPayment, attached directly as the body with no
        // wrapper object.
        jsonReq.setJsonObj(payment.toJSONObject(0, true));
        jsonReq.execute();

    }
}

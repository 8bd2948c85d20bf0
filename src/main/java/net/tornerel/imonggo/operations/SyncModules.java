/*
 * Sends JSON records to a server API, and reads or deletes module data there, by building one new
 * JSONRequestor per call and setting it up according to a Server value. Each method builds the
 * module URL with ImonggoTools from the Session's token and account address, creates the
 * requestor, attaches the caller's callback, one of the two property objects, the module's ordinal
 * and, for POSTs, a JSON body, and then calls execute(). The first switch case passes true to both
 * the URL builder and the requestor and applies httpsReqProp; the shared case for the other listed
 * servers passes false and applies httpReqProp. Shorter overloads forward to fuller ones with an
 * empty parameter string, and the deprecated overloads take the older OnHttpRequestor callback
 * type instead of HttpRequestorListener.
 */
package net.tornerel.imonggo.operations;

import android.content.Context;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.HttpsRequestProperties;
import net.tornerel.http.JSONRequestor;
import net.tornerel.http.RequestMethod;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.ImonggoTools;

import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state: every method reads the session
 * when it is called and makes a new requestor, and nothing is cached or reused between requests.
 * Every method returns void. The callback object handed to each requestor is the only thing passed
 * on for the response, so callers get no result from the call itself.
 */
public class SyncModules {

    // INVOICE
    @Deprecated
    public static void sendInvoice(final Context context, final JSONObject jsonObjectValue,
                                   final Session session,
                                   final OnHttpRequestor onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server) {
        // Deprecated short form for invoices. It forwards to the eight-argument overload with an
        // empty parameter string. The static type of onHttpReq, OnHttpRequestor, makes Java pick
        // the deprecated full overload rather than the HttpRequestorListener one.
        sendInvoice(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Current short form for invoices. It takes an HttpRequestorListener and forwards with an
     * empty parameter string, so overload resolution reaches the non-deprecated full version.
     */
    public static void sendInvoice(final Context context, final JSONObject jsonObjectValue,
                                   final Session session,
                                   final HttpRequestorListener onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server) {
        sendInvoice(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Deprecated full form: POSTs jsonObjectValue to the invoices module and registers the older
     * OnHttpRequestor callback. Both property objects are always passed in, but each branch
     * applies only one of them, so the other may be whatever the caller has at hand for that
     * server.
     */
    @Deprecated
    public static void sendInvoice(final Context context, final JSONObject jsonObjectValue,
                                   final Session session,
                                   final OnHttpRequestor onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server,
                                   final String parameter) {
        // Declared here and assigned in each case. If server matches no case label, no requestor
        // is created and the method returns without sending anything or calling the callback.
        JSONRequestor jsonReq;
        // A switch on an enum reads its ordinal first, so a null server throws
        // NullPointerException before any URL is built.
        switch (server) {
            case IMONGGO:
                // This branch passes true both as the last argument to buildAPIModuleURL and to
                // the four-argument JSONRequestor constructor. It applies httpsReqProp and ignores
                // httpReqProp.
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                true), true,
                        RequestMethod.POST);
                // Registers the legacy callback. The current overloads call
                // setHttpRequestorListener instead, so each requestor gets exactly one of the two
                // callback kinds.
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                // The module is sent as its enum ordinal, so the number depends on the order of
                // the constants in Modules. For example, if INVOICES were the third constant its
                // tag would be 2. Inserting a constant before it would change the tag that any
                // code comparing these numbers sees.
                jsonReq.setModule(Modules.INVOICES.ordinal());
                // Only the send methods attach a body. The GET and DELETE methods below never call
                // setJsonObj, so their requestors carry no JSON object.
                jsonReq.setJsonObj(jsonObjectValue);
                // Called after every setter, so the callback, properties, module tag and body are
                // in place when the request is started.
                jsonReq.execute();
                break;
            // Five servers share one setup: false goes to the URL builder, the three-argument
            // constructor is used without the extra true flag, and httpReqProp is applied while
            // httpsReqProp is ignored.
            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.INVOICES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Current full form for invoices. It follows the same steps as the deprecated version but
     * registers an HttpRequestorListener. The parameter string goes unchanged to
     * buildAPIModuleURL, together with the token and account address read from the session at call
     * time.
     */
    public static void sendInvoice(final Context context, final JSONObject jsonObjectValue,
                                   final Session session,
                                   final HttpRequestorListener onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server,
                                   final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                // Token and account address are read from the session on every call, so a session
                // that changes between calls affects the next request. A null session throws here
                // before any requestor exists.
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                true), true,
                        RequestMethod.POST);
                // Registered before execute(), like every other setter in this class. The
                // requestor is new on each call, so no listener from an earlier request stays
                // attached.
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.INVOICES.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                // Same URL inputs as the first branch except for the false flag. A change to how
                // invoice URLs are built must be made in both branches and in the deprecated twin
                // above.
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(Modules.INVOICES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    // DOCUMENT

    @Deprecated
    public static void sendDocument(final Context context, final JSONObject jsonObjectValue,
                                    final Session session,
                                    final OnHttpRequestor onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server) {
        // Deprecated short form for documents. It keeps the OnHttpRequestor type and forwards with
        // an empty parameter string to the deprecated full overload.
        sendDocument(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Current short form for documents. Overload resolution on HttpRequestorListener routes it to
     * the non-deprecated full sendDocument.
     */
    public static void sendDocument(final Context context, final JSONObject jsonObjectValue,
                                    final Session session,
                                    final HttpRequestorListener onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server) {
        sendDocument(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Deprecated full form that POSTs jsonObjectValue to the documents module. It differs from
     * sendInvoice only in using the DOCUMENTS constant for both the URL and the ordinal tag.
     */
    @Deprecated
    public static void sendDocument(final Context context, final JSONObject jsonObjectValue,
                                    final Session session,
                                    final OnHttpRequestor onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server,
                                    final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.DOCUMENTS, parameter,
                                true), true,
                        RequestMethod.POST);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                // Uses the same constant as the URL above, so the tag and the endpoint always name
                // the same module in this method.
                jsonReq.setModule(Modules.DOCUMENTS.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            // The shared branch for the five non-first servers. Each send method repeats this
            // list, so adding a Server constant means updating every switch, or that server is
            // silently skipped.
            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.DOCUMENTS, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.DOCUMENTS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Current full form for documents. It registers an HttpRequestorListener and POSTs
     * jsonObjectValue with the caller's parameter string built into the URL.
     */
    public static void sendDocument(final Context context, final JSONObject jsonObjectValue,
                                    final Session session,
                                    final HttpRequestorListener onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server,
                                    final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.DOCUMENTS, parameter,
                                true), true,
                        RequestMethod.POST);
                // The listener is set before the https properties here. No setter reads another,
                // and all of them finish before execute().
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.DOCUMENTS.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.DOCUMENTS, parameter,
                                false),
                        RequestMethod.POST);
                // In this branch, httpReqProp is applied after the module tag. Only the rule that
                // every setter precedes execute() is kept across methods; the order among the
                // setters varies.
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(Modules.DOCUMENTS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    // POS DEVICE
    public static void sendPOSDevice(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final HttpRequestorListener onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server) {
        // Short form for POS devices. It forwards with an empty parameter string. Only the
        // HttpRequestorListener form exists for this module.
        sendPOSDevice(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * POSTs jsonObjectValue to the POS_DEVICES module. It follows the same two-branch pattern as
     * the other send methods, with POS_DEVICES used for both the URL and the ordinal tag.
     */
    public static void sendPOSDevice(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final HttpRequestorListener onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server,
                                     final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.POS_DEVICES, parameter,
                                true), true,
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                // The ordinal of POS_DEVICES identifies this request. Reordering the Modules enum
                // changes this number along with every other module tag.
                jsonReq.setModule(Modules.POS_DEVICES.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.POS_DEVICES, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(Modules.POS_DEVICES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    // ORDERS

    public static void sendOrder(final Context context, final JSONObject jsonObjectValue,
                                 final Session session,
                                 final HttpRequestorListener onHttpReq,
                                 final HttpsRequestProperties httpsReqProp,
                                 final HttpRequestProperties httpReqProp,
                                 final Server server) {
        // Short form for orders. It forwards with an empty parameter string to the full sendOrder.
        sendOrder(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * POSTs jsonObjectValue to the ORDERS module. Only a listener-based version exists for orders.
     * The caller's parameter string is passed to the URL builder unchanged.
     */
    public static void sendOrder(final Context context, final JSONObject jsonObjectValue,
                                 final Session session,
                                 final HttpRequestorListener onHttpReq,
                                 final HttpsRequestProperties httpsReqProp,
                                 final HttpRequestProperties httpReqProp,
                                 final Server server,
                                 final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.ORDERS, parameter,
                                true), true,
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.ORDERS.ordinal());
                // The caller's JSONObject is handed to the requestor as it is; this method neither
                // checks nor copies it, so a null value reaches setJsonObj unchanged.
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.ORDERS, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(Modules.ORDERS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    // INVENTORY
    @Deprecated
    public static void sendInventory(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final OnHttpRequestor onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server) {
        // Deprecated short form for inventory. It forwards with an empty parameter string, and the
        // OnHttpRequestor type selects the deprecated full overload.
        sendInventory(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Current short form for inventory. It forwards to the listener-based full sendInventory with
     * an empty parameter string.
     */
    public static void sendInventory(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final HttpRequestorListener onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server) {
        sendInventory(context, jsonObjectValue, session, onHttpReq, httpsReqProp, httpReqProp, server, "");
    }

    /**
     * Deprecated full form: POSTs jsonObjectValue, registers the older callback, and tags the
     * request with the ordinal of INVENTORIES.
     */
    @Deprecated
    public static void sendInventory(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final OnHttpRequestor onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server,
                                     final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                true), true,
                        RequestMethod.POST);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Current full form for inventory. Its steps match the deprecated version, but it uses the
     * HttpRequestorListener setter.
     */
    public static void sendInventory(final Context context, final JSONObject jsonObjectValue,
                                     final Session session,
                                     final HttpRequestorListener onHttpReq,
                                     final HttpsRequestProperties httpsReqProp,
                                     final HttpRequestProperties httpReqProp,
                                     final Server server,
                                     final String parameter) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                true), true,
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVOICES, parameter,
                                false),
                        RequestMethod.POST);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.setJsonObj(jsonObjectValue);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Generic GET for any module chosen by the caller. The same enum value is passed to the URL
     * builder and, as its ordinal, to setModule, so the request and its tag always match. No body
     * is attached.
     */
    public static void getAPIModule(final Context context, final Session session,
                                    final HttpRequestorListener onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server,
                                    final String parameter,
                                    final Modules module) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                module, parameter,
                                true), true,
                        RequestMethod.GET);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                // module is used without a null check. A null module would already have failed
                // when it was passed into the URL builder, or fails at ordinal() here.
                jsonReq.setModule(module.ordinal());
                jsonReq.execute();
                break;
            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                module, parameter,
                                false),
                        RequestMethod.GET);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(module.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Short form of the generic GET. It forwards with an empty parameter string, and module moves
     * to the last argument position of the full overload.
     */
    public static void getAPIModule(final Context context, final Session session,
                                    final HttpRequestorListener onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server,
                                    final Modules module) {
        getAPIModule(context, session, onHttpReq, httpsReqProp, httpReqProp, server, "", module);
    }

    /**
     * Sends DELETE for one record. The id goes to buildAPIModuleIDURL together with module and
     * parameter, instead of the collection-level builder the other methods use. For example,
     * module CUSTOMERS, id "42" and parameter "" give the builder (context, token, address,
     * CUSTOMERS, "42", "", flag).
     */
    public static void deleteAPIModule(final Context context, final Session session,
                                       final HttpRequestorListener onHttpReq,
                                       final HttpsRequestProperties httpsReqProp,
                                       final HttpRequestProperties httpReqProp,
                                       final Server server,
                                       final String id,
                                       final String parameter,
                                       final Modules module) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleIDURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                module, id, parameter, true), true,
                        RequestMethod.DELETE);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(module.ordinal());
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case SUYSING_LUCKYGROCERS:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleIDURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                module, id, parameter, false),
                        RequestMethod.DELETE);
                jsonReq.setHttpRequestorListener(onHttpReq);
                jsonReq.setModule(module.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Short form of the delete. id comes before module here, and the full overload takes id, then
     * parameter, then module, so the empty string is inserted between them.
     */
    public static void deleteAPIModule(final Context context, final Session session,
                                       final HttpRequestorListener onHttpReq,
                                       final HttpsRequestProperties httpsReqProp,
                                       final HttpRequestProperties httpReqProp,
                                       final Server server, final String id,
                                       final Modules module) {
        deleteAPIModule(context, session, onHttpReq, httpsReqProp, httpReqProp, server, id, "", module);
    }

    /**
     * Deprecated GET of the SETTINGS module. It always passes an empty parameter string, so
     * callers cannot add their own parameter text.
     */
    @Deprecated
    public static void getSettings(final Context context, final Session session,
                                   final OnHttpRequestor onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.SETTINGS, "", true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.SETTINGS.ordinal());
                jsonReq.execute();
                break;

            // This case lists four servers, not the five used by the send methods. A Server value
            // outside both case lists leaves the method without a requestor and with no request
            // sent.
            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.SETTINGS, "", false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.SETTINGS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the USERS module. The caller's parameters string is passed to the URL
     * builder unchanged, and the callback uses the OnHttpRequestor type.
     */
    @Deprecated
    public static void getUsers(final Context context, final Session session,
                                final OnHttpRequestor onHttpReq,
                                final HttpsRequestProperties httpsReqProp,
                                final HttpRequestProperties httpReqProp,
                                final Server server,
                                final String parameters) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.USERS, parameters, true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.USERS.ordinal());
                jsonReq.execute();
                break;

            // The four servers listed here share the plain setup. Any other value except the first
            // case falls out of the switch with nothing sent.
            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.USERS, parameters, false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.USERS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the PRODUCTS module. It has the same shape as getUsers; only the module
     * constant, used for both the URL and the ordinal tag, differs.
     */
    @Deprecated
    public static void getProducts(final Context context, final Session session,
                                   final OnHttpRequestor onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server,
                                   final String parameters) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.PRODUCTS, parameters, true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                // The products ordinal is set before execute(), which this method calls last in
                // each branch.
                jsonReq.setModule(Modules.PRODUCTS.ordinal());
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.PRODUCTS, parameters, false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.PRODUCTS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the INVENTORIES module. It builds the URL from the caller's parameters
     * string and tags the request with the ordinal of INVENTORIES.
     */
    @Deprecated
    public static void getInventories(final Context context, final Session session,
                                      final OnHttpRequestor onHttpReq,
                                      final HttpsRequestProperties httpsReqProp,
                                      final HttpRequestProperties httpReqProp,
                                      final Server server,
                                      final String parameters) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVENTORIES, parameters, true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.INVENTORIES, parameters, false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.INVENTORIES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the BRANCHES module. It uses the same two-branch setup, with the old
     * callback registered through setOnHttpRequestor.
     */
    @Deprecated
    public static void getBranches(final Context context, final Session session,
                                   final OnHttpRequestor onHttpReq,
                                   final HttpsRequestProperties httpsReqProp,
                                   final HttpRequestProperties httpReqProp,
                                   final Server server,
                                   final String parameters) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.BRANCHES, parameters, true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.BRANCHES.ordinal());
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.BRANCHES, parameters, false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.BRANCHES.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the CUSTOMERS module. The caller's parameters are passed as given, and the
     * request is tagged with the ordinal of CUSTOMERS.
     */
    @Deprecated
    public static void getCustomers(final Context context, final Session session,
                                    final OnHttpRequestor onHttpReq,
                                    final HttpsRequestProperties httpsReqProp,
                                    final HttpRequestProperties httpReqProp,
                                    final Server server,
                                    final String parameters) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.CUSTOMERS, parameters, true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.CUSTOMERS.ordinal());
                jsonReq.execute();
                break;

            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.CUSTOMERS, parameters, false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.CUSTOMERS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }

    /**
     * Deprecated GET of the TAX_SETTINGS module. Like getSettings, it always passes an empty
     * parameter string and takes no caller parameters.
     */
    @Deprecated
    public static void getTaxSettings(final Context context, final Session session,
                                      final OnHttpRequestor onHttpReq,
                                      final HttpsRequestProperties httpsReqProp,
                                      final HttpRequestProperties httpReqProp,
                                      final Server server) {
        JSONRequestor jsonReq;
        switch (server) {
            case IMONGGO:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.TAX_SETTINGS, "", true), true,
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setHttpsRequestProperties(httpsReqProp);
                jsonReq.setModule(Modules.TAX_SETTINGS.ordinal());
                jsonReq.execute();
                break;

            // Four servers share the plain setup, as in the other deprecated getters. Adding a
            // server to the send methods' case lists does not change this switch.
            case PLDTRETAILCLOUD:
            case IRETAILCLOUD:
            case IRETAILCLOUD_OLD:
            case IRETAILCLOUD_OLD_IP:
                jsonReq = new JSONRequestor(context,
                        ImonggoTools.buildAPIModuleURL(context,
                                session.getToken(), session.getAcctUrlNoProtocol(),
                                Modules.TAX_SETTINGS, "", false),
                        RequestMethod.GET);
                jsonReq.setOnHttpRequestor(onHttpReq);
                jsonReq.setModule(Modules.TAX_SETTINGS.ordinal());
                jsonReq.setHttpRequestProperties(httpReqProp);
                jsonReq.execute();
                break;
        }
    }
}

/*
 * Builds the strings that API calls need: server domains, module and record URLs from
 * string-resource templates, the Basic authentication value, transaction references and
 * timestamps. Each URL builder fills its template with the scheme from protocol, the account host,
 * the module path from Configurations.API_MODULES and an optional query. Only buildAccountURL
 * resolves a server domain, through getServerDomain.
 */
package net.tornerel.imonggo.tools;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.nuecalibrary.R;

/**
 * URLs, authentication values, dates and references for the Imonggo API. A secured URL uses https,
 * any other http. Module URLs are built on the account URL the login stored in the session, without
 * its protocol; the token is not put in a URL, it travels in the Basic authentication header.
 */
public class ImonggoTools {

    /**
     * The local date and time; with the time in 12-hour form when withTime12Hour is true.
     */
    public static String getCurrentDateTime(boolean withTime12Hour) {
        // Locale.US keeps month names and digits in English whatever the device locale, giving for
        // example "May 01, 2014 08:30 PM" or "2014-05-01 20:30:00".
        String pattern = withTime12Hour ? "MMM dd, yyyy hh:mm a" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The current UTC date and time as the API writes it, e.g. 2014-05-01 08:30:00.
     */
    public static String getCurrentDateTimeUTCFormat() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. HH is
        // the 24-hour clock, so 8:30 pm UTC gives 20:30:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The domain of a server: the one kept in the default preferences under
     * Configurations.SERVER_DOMAIN when set, else the server's entry in the string resources.
     */
    public static String getServerDomain(Context context, Server server) {
        // The preference is read on every call, so a change takes effect on the next URL built.
        String domain = PreferenceManager.getDefaultSharedPreferences(context).getString(Configurations.SERVER_DOMAIN, "");
        if (!domain.equals(""))
            return domain;
        // The resource array is indexed by the Server ordinal, so its order must match the enum.
        return context.getResources().getStringArray(R.array.imonggo_server_domains)[server.ordinal()];
    }

    /**
     * The URL that answers the account URL of accountId, on the chosen server. IMONGGO is secured.
     */
    public static String buildAccountURL(Context context, String accountId, Server server) {
        // The account id is URL-encoded before it goes into the template.
        return context.getString(R.string.IMONGGO_API_ACCOUNT_URL, protocol(server == Server.IMONGGO),
                getServerDomain(context, server), encode(accountId));
    }

    /**
     * E.g. module PRODUCTS with parameter "?page=2" on account URL acct.example.com gives
     * http://acct.example.com/api/products.json?page=2.
     */
    public static String buildAPIModuleURL(Context context, String token, String accountUrl, Modules module,
                                           String parameter, boolean isSecured) {
        // A null parameter becomes "", and the URL then ends at the module path. A parameter that
        // is given must begin with "?", as the callers pass it.
        return context.getString(R.string.IMONGGO_API_MODULE_URL, protocol(isSecured), accountUrl,
                Configurations.API_MODULES.get(module), parameter == null ? "" : parameter);
    }

    /**
     * The URL of one record, e.g. USERS with id 7 gives http://acct.example.com/api/users/7.json.
     */
    public static String buildAPIModuleIDURL(Context context, String token, String accountUrl, Modules module,
                                             String id, String parameter, boolean isSecured) {
        return context.getString(R.string.IMONGGO_API_MODULE_ID_URL, protocol(isSecured), accountUrl,
                Configurations.API_MODULES.get(module), id, parameter == null ? "" : parameter);
    }

    /**
     * The image of a product: the large one when isLarge, else the thumbnail.
     */
    public static String buildProductImageUrl(Context context, String token, String accountUrl, String productId,
                                              boolean isLarge, boolean isSecured) {
        // isLarge chooses the last part of the path.
        return context.getString(R.string.IMONGGO_API_PRODUCT_IMAGE_URL, protocol(isSecured), accountUrl, productId,
                isLarge ? "large_image" : "thumbnail");
    }

    /**
     * The value that follows "Basic " in the Authorization header: the token as user name and "x"
     * as password, Base64-encoded.
     */
    public static String buildAPIAuthentication(String token) {
        try {
            // NO_WRAP keeps the output on one line, whereas Base64.DEFAULT adds a line break that
            // would end up in the header. For example, token "abc" encodes "abc:x" as "YWJjOng=".
            return Base64.encodeToString((token + ":x").getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A transaction's reference: the device id, then the current time in milliseconds.
     */
    public static String generateReference(Context context) {
        // ANDROID_ID can be null, in which case "device" is used. The millisecond time tells apart
        // references from the same device, as in "device-1398933000000".
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (deviceId == null ? "device" : deviceId) + "-" + System.currentTimeMillis();
    }

    /**
     * A query-string value, URL-encoded.
     */
    public static String encode(String value) {
        try {
            // This is form encoding, so spaces become "+": "2014-05-01 08:30:00" gives
            // "2014-05-01+08%3A30%3A00".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String protocol(boolean isSecured) {
        return isSecured ? "https" : "http";
    }
}

/*
 * Callback contract for setting request properties on an HttpsURLConnection, with one hook for
 * each HTTP verb.
 */
package net.tornerel.http;

import javax.net.ssl.HttpsURLConnection;

public interface HttpsRequestProperties { 
	void requestGetAddProperty(HttpsURLConnection urlConnection);
	void requestPostAddProperty(HttpsURLConnection urlConnection);
	void requestPutAddProperty(HttpsURLConnection urlConnection);
	void requestDeleteAddProperty(HttpsURLConnection urlConnection);
}

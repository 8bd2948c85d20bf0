/*
 * Callback contract for setting request properties on an HttpURLConnection, one hook per HTTP
 * verb.
 */
package net.tornerel.http;

import java.net.HttpURLConnection;

public interface HttpRequestProperties { 
	void requestGetAddProperty(HttpURLConnection urlConnection);
	void requestPostAddProperty(HttpURLConnection urlConnection);
	void requestPutAddProperty(HttpURLConnection urlConnection);
	void requestDeleteAddProperty(HttpURLConnection urlConnection);
}

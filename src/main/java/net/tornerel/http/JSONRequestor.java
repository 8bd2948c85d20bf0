/*
 * One instance runs one request. The setters configure the module, body, listeners and property
 * hooks; then startExecute runs onPreExecute, doInBackground and onPostExecute in that order.
 * doInBackground opens the connection, adds the JSON headers and any per-method properties, writes
 * the body, and reads the normal or the error stream into a string. responseCode and hasResponse
 * are written on the worker thread and read back in onPostExecute. A network failure gives a null
 * response, while an HTTP error status still gives the error body.
 */
package net.tornerel.http;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;

/**
 * Sends one JSON request in the background and reports it, with its module number, to whichever
 * of OnHttpRequestor and HttpRequestorListener is set. A body is written for POST and PUT.
 */
public class JSONRequestor extends AsyncTask<Void, Void, String> {

	private Context context;
	private String url;
	/**
	 * This only turns on the https property hook; the scheme actually used comes from the url
	 * itself.
	 */
	private boolean isSecured = false;
	private RequestMethod requestMethod;
	/**
	 * Passed back unchanged to both listeners so that one listener can tell its requests apart; it
	 * is -1 when never set.
	 */
	private int module = -1;
	private JSONObject jsonObj = null;
	/**
	 * Stays -1 when no status was read, for example after a connection failure.
	 */
	private int responseCode = -1;
	private boolean hasResponse = false;

	private OnHttpRequestor onHttpRequestor = null;
	private HttpRequestorListener httpRequestorListener = null;
	private HttpRequestProperties httpRequestProperties = null;
	private HttpsRequestProperties httpsRequestProperties = null;

	public JSONRequestor(Context context, String url, RequestMethod requestMethod) {
		this(context, url, false, requestMethod);
	}

	public JSONRequestor(Context context, String url, boolean isSecured, RequestMethod requestMethod) {
		super();
		this.context = context;
		this.url = url;
		this.isSecured = isSecured;
		this.requestMethod = requestMethod;
	}

	/**
	 * Runs the request on the thread pool, so it does not wait behind other tasks.
	 */
	public void startExecute() {
		// An AsyncTask can run only once, so each request needs a new JSONRequestor; a second call
		// throws IllegalStateException.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (onHttpRequestor != null)
			onHttpRequestor.preExecuteOperation(module);
		if (httpRequestorListener != null)
			httpRequestorListener.preExecuteOperation(module);
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestMethod(requestMethod.name());
			// Timeouts are in milliseconds: 15 s to connect and 30 s between reads. Running out
			// raises an IOException, which is handled below.
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(30000);
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");
			// The hooks run after the defaults, so a hook that sets Content-Type or Accept
			// replaces them.
			addProperties(urlConnection);

			// GET and DELETE never send a body, even when jsonObj is set.
			boolean hasBody = jsonObj != null
					&& (requestMethod == RequestMethod.POST || requestMethod == RequestMethod.PUT);
			if (hasBody) {
				urlConnection.setDoOutput(true);
				OutputStream out = urlConnection.getOutputStream();
				// setDoOutput has to come before getOutputStream. The body is the JSON text
				// encoded as UTF-8 bytes.
				out.write(jsonObj.toString().getBytes("UTF-8"));
				out.close();
			}

			responseCode = urlConnection.getResponseCode();
			// From status 400 up, the body is in the error stream, and getInputStream would throw
			// there.
			InputStream in = responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
			// A status was received, so even a 404 counts as a response. in can be null when there
			// is no body, which gives an empty string.
			hasResponse = true;
			return in == null ? "" : read(in);
		} catch (IOException e) {
			e.printStackTrace();
			hasResponse = false;
			// null, not an empty string, marks a failed exchange; RequestResult turns null into
			// "No response".
			return null;
		} finally {
			// Runs on success and on failure alike, after the body has already been read into
			// memory.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		if (onHttpRequestor != null)
			onHttpRequestor.postExecuteOperation(module, response, hasResponse);
		if (httpRequestorListener != null)
			httpRequestorListener.postExecuteOperation(module, response, responseCode,
					hasResponse && responseCode >= 200 && responseCode < 300);
	}

	private void addProperties(HttpURLConnection urlConnection) {
		// The https hook runs only when isSecured is set, a hook is present and the url opened an
		// https connection; the plain hook below then runs as well.
		if (isSecured && httpsRequestProperties != null && urlConnection instanceof HttpsURLConnection) {
			HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
			switch (requestMethod) {
			case GET: httpsRequestProperties.requestGetAddProperty(conn); break;
			case POST: httpsRequestProperties.requestPostAddProperty(conn); break;
			case PUT: httpsRequestProperties.requestPutAddProperty(conn); break;
			case DELETE: httpsRequestProperties.requestDeleteAddProperty(conn); break;
			}
		}
		if (httpRequestProperties != null) {
			switch (requestMethod) {
			case GET: httpRequestProperties.requestGetAddProperty(urlConnection); break;
			case POST: httpRequestProperties.requestPostAddProperty(urlConnection); break;
			case PUT: httpRequestProperties.requestPutAddProperty(urlConnection); break;
			case DELETE: httpRequestProperties.requestDeleteAddProperty(urlConnection); break;
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		// All bytes are collected before decoding, so a multibyte UTF-8 character split across two
		// reads still decodes correctly. read returns -1 at the end of the stream, which ends the
		// loop.
		while ((length = in.read(buffer)) > 0)
			bytes.write(buffer, 0, length);
		in.close();
		return bytes.toString("UTF-8");
	}

	public void setModule(int module) {
		this.module = module;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public void setOnHttpRequestor(OnHttpRequestor onHttpRequestor) {
		this.onHttpRequestor = onHttpRequestor;
	}

	public void setHttpRequestorListener(HttpRequestorListener httpRequestorListener) {
		this.httpRequestorListener = httpRequestorListener;
	}

	public void setHttpRequestProperties(HttpRequestProperties httpRequestProperties) {
		this.httpRequestProperties = httpRequestProperties;
	}

	public void setHttpsRequestProperties(HttpsRequestProperties httpsRequestProperties) {
		this.httpsRequestProperties = httpsRequestProperties;
	}
}

/*
 * Checks a response body before anyone uses it, turning a missing body or a reported error into
 * RequestException.
 */
package net.tornerel.http;

import org.json.JSONException;
import org.json.JSONObject;

import net.tornerel.exceptions.RequestException;

/**
 * Wraps a response body. An API error comes back as a JSON object with an "error" entry, and
 * getData throws it instead of handing the body on.
 */
public class RequestResult {

	private String result;

	public RequestResult(String result) {
		this.result = result;
	}

	public String getData() throws RequestException, JSONException {
		// JSONRequestor hands over null when the connection failed.
		if (result == null)
			throw new RequestException("No response");
		// Only bodies that start with { are parsed, so a JSON array or plain text passes straight
		// through; a { body that does not parse throws JSONException.
		if (result.trim().startsWith("{")) {
			JSONObject jsonResult = new JSONObject(result);
			if (jsonResult.has("error"))
				throw new RequestException(jsonResult.getString("error"));
		}
		return result;
	}
}

// Stand-in for JSON ME (org.json.me), which no registry serves: a checked exception for parse
// and lookup failures of JSONObject and JSONArray.
package org.json.me;

public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}
}

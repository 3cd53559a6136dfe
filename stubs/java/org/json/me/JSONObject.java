// Stand-in for JSON ME (org.json.me), which no registry serves: the members this project calls,
// handed on to org.json.
package org.json.me;

public class JSONObject {
	final org.json.JSONObject obj;

	public JSONObject(String source) throws JSONException {
		try {
			obj = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject obj) {
		this.obj = obj;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(obj.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return obj.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public long getLong(String key) throws JSONException {
		try {
			return obj.getLong(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	// Any value, number or text, comes back as its text.
	public String getString(String key) throws JSONException {
		try {
			return obj.get(key).toString();
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}

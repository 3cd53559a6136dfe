// Stand-in for JSON ME (org.json.me), which no registry serves: the members this project calls,
// handed on to org.json.
package org.json.me;

public class JSONArray {
	final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(array.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}

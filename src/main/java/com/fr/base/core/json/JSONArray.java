package com.fr.base.core.json;

/**
 * A JSON array: org.json's, throwing this package's JSONException.
 */
public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
		super();
	}

	public JSONArray put(Object value) {
		super.put(value);
		return this;
	}

	public String getString(int index) {
		try {
			return super.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}

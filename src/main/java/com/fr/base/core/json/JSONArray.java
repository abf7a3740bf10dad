package com.fr.base.core.json;

/**
 * A JSON array: org.json's, throwing this package's JSONException.
 */
public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
		super();
	}

	public JSONArray(java.util.Collection values) {
		super(values);
	}

	/**
	 * A copy of the values of an array org.json made while parsing.
	 */
	JSONArray(org.json.JSONArray array) {
		super(array);
	}

	public JSONArray(String source) {
		// Syntax errors surface as this package's JSONException.
		super(JSONObject.tokener(source));
	}

	/**
	 * An object that parsing put here is replaced by this package's copy, which then stays here.
	 */
	public JSONObject getJSONObject(int index) {
		// A missing index gives null here and ends in the exception below.
		Object value = opt(index);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		} else if (value instanceof org.json.JSONObject) {
			JSONObject copy = new JSONObject((org.json.JSONObject) value);
			// Putting the copy back makes later changes through the returned object show in this
			// array.
			super.put(index, copy);
			return copy;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	/**
	 * An array that parsing put here is replaced by this package's copy, which then stays here.
	 */
	public JSONArray getJSONArray(int index) {
		Object value = opt(index);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		} else if (value instanceof org.json.JSONArray) {
			JSONArray copy = new JSONArray((org.json.JSONArray) value);
			// Putting the copy back makes later changes through the returned array show in this
			// array.
			super.put(index, copy);
			return copy;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
	}

	public JSONArray put(Object value) {
		super.put(value);
		return this;
	}

	public String getString(int index) {
		try {
			return super.getString(index);
		} catch (org.json.JSONException e) {
			// org.json's exception is rethrown as this package's, with the cause kept.
			throw new JSONException(e);
		}
	}
}

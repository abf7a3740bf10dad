package com.fr.base.core.json;

/**
 * A JSON object: org.json's, throwing this package's JSONException.
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String source) {
		super(tokener(source));
	}

	/**
	 * A copy of the values of an object org.json made while parsing.
	 */
	JSONObject(org.json.JSONObject jo) {
		// getNames gives null for an object with no keys, so an empty array stands in for it and
		// the copy is empty.
		super(jo, org.json.JSONObject.getNames(jo) == null ? new String[0] : org.json.JSONObject.getNames(jo));
	}

	static org.json.JSONTokener tokener(String source) {
		if (source == null) {
			throw new JSONException("JSON text is null");
		}
		// The tokener throws this package's exception itself, so no org.json syntax error reaches
		// the caller.
		return new org.json.JSONTokener(source) {
			public org.json.JSONException syntaxError(String message) {
				// The tokener's text gives the position in the source where parsing stopped.
				throw new JSONException(message + this);
			}

			public org.json.JSONException syntaxError(String message, Throwable causedBy) {
				throw new JSONException(message + this);
			}
		};
	}

	public JSONObject put(String key, Object value) {
		try {
			// org.json refuses a null key and numbers that are not finite; both come out as this
			// package's exception.
			super.put(key, value);
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject put(String key, int value) {
		// The int is boxed so that it goes through the put above and its exception wrapping.
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, boolean value) {
		return put(key, Boolean.valueOf(value));
	}

	/**
	 * An object or array that parsing put here is given (and kept) as this package's copy.
	 */
	public Object get(String key) {
		Object value;
		try {
			value = super.get(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		// Nested values are converted, so callers never get org.json's types from this method.
		if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
			return getJSONObject(key);
		} else if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
			return getJSONArray(key);
		}
		return value;
	}

	public String getString(String key) {
		try {
			return super.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * An array that parsing put here is replaced by this package's copy, which then stays here.
	 */
	public JSONArray getJSONArray(String key) {
		Object value = opt(key);
		// A missing key gives null here and ends in the exception below.
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		} else if (value instanceof org.json.JSONArray) {
			JSONArray copy = new JSONArray((org.json.JSONArray) value);
			// Putting the copy back makes later changes through the returned array show in this
			// object.
			super.put(key, copy);
			return copy;
		}
		throw new JSONException("JSONObject[" + key + "] is not a JSONArray.");
	}

	/**
	 * An object that parsing put here is replaced by this package's copy, which then stays here.
	 */
	public JSONObject getJSONObject(String key) {
		Object value = opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		} else if (value instanceof org.json.JSONObject) {
			JSONObject copy = new JSONObject((org.json.JSONObject) value);
			// Putting the copy back makes later changes through the returned object show in this
			// object.
			super.put(key, copy);
			return copy;
		}
		throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
	}

	public long getLong(String key) {
		try {
			return super.getLong(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) {
		try {
			return super.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}

package com.fr.base.core.json;

/**
 * An object that reads itself from JSON and writes itself as JSON.
 */
public interface TransJSON {

	/**
	 * Implementations may throw any exception while reading.
	 */
	public void parseJSON(JSONObject jo) throws Exception;

	public JSONObject createJSON() throws Exception;
}

package com.fr.form.formData;

import com.fr.base.core.json.JSONObject;

/**
 * A widget's value bound to a column of a data set: {"dataSource": name, "dataColumn": column}.
 */
public class DataBinding {
	private final String dataSourceName;
	private final String dataBindingKey;

	public DataBinding(String dataSourceName, String dataBindingKey) {
		this.dataSourceName = dataSourceName;
		this.dataBindingKey = dataBindingKey;
	}

	/**
	 * @return the binding the JSON text names
	 */
	public static DataBinding String2DataBinding(String text) {
		JSONObject jo = new JSONObject(text);
		// A missing key leaves that part null, which validate then rejects.
		return new DataBinding(jo.optString("dataSource", null), jo.optString("dataColumn", null));
	}

	/**
	 * @return whether the binding names both a data set and a column
	 */
	public boolean validate() {
		return dataSourceName != null && dataBindingKey != null;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getDataBindingKey() {
		return dataBindingKey;
	}

	public String toString() {
		// This uses the same keys that String2DataBinding reads.
		return new JSONObject().put("dataSource", dataSourceName).put("dataColumn", dataBindingKey).toString();
	}
}

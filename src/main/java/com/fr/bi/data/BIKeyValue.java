package com.fr.bi.data;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.bi.data.filterdata.FilterData;

/**
 * One filter of a report: a field and the values of it that pass. In JSON {dbName, table, text:
 * the field, value: [values]}.
 */
public class BIKeyValue extends BIAbstractFieldDefine implements TransJSON {
	private String[] values = new String[0];

	public void parseJSON(JSONObject jo) throws Exception {
		// A missing key leaves that part null.
		setDbName(jo.optString("dbName", null));
		setTableName(jo.optString("table", null));
		setFieldName(jo.optString("text", null));
		// With no value array there are no values. Each value is kept as its string, so the number
		// 3 becomes "3".
		JSONArray ja = jo.has("value") ? jo.getJSONArray("value") : null;
		values = new String[ja == null ? 0 : ja.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(ja.get(i));
		}
	}

	public JSONObject createJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("dbName", getDbName()).put("table", getTableName()).put("text", getFieldName());
		// Values are written back as strings, so a number read in comes out as a string.
		JSONArray ja = new JSONArray();
		for (int i = 0; i < values.length; i++) {
			ja.put(values[i]);
		}
		return jo.put("value", ja);
	}

	/**
	 * @return the test of the field's values
	 */
	public FilterData getFilterData() {
		return new FilterData(values);
	}
}

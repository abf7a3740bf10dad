package com.fr.bi.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

/**
 * What a widget does to a field of one table of its package: {type, dbName, table, field, value}.
 * Its type is sort (value: the sort type of BISortTableData), ocupied (the field's sums shown as
 * shares), calculator (a formula field named field, its formula value), group (value: the group
 * settings of BIGroupTableData) or abc (an ABC analysis of the field's groups by the sums of the
 * field value names).
 */
public class BIDataSetting extends BIAbstractFieldDefine implements TransJSON {
	private String type = "";
	private Object value;

	public void parseJSON(JSONObject jo) throws Exception {
		type = jo.optString("type", "");
		setDbName(jo.optString("dbName", null));
		setTableName(jo.optString("table", null));
		setFieldName(jo.optString("field", null));
		// A missing value gives null. For group the value must be a JSON array, or getJSONArray
		// throws.
		value = !jo.has("value") ? null : "group".equals(type) ? jo.getJSONArray("value") : jo.get("value");
	}

	public JSONObject createJSON() throws Exception {
		return new JSONObject().put("type", type).put("dbName", getDbName()).put("table", getTableName()).put("field", getFieldName()).put("value", value);
	}

	public boolean isABC() {
		return "abc".equals(type);
	}

	private boolean isOf(AbstractBITableData data) {
		// A setting applies to a table only when both its database name and its table name match.
		return ComparatorUtils.equals(data.getDbName(), getDbName()) && ComparatorUtils.equals(data.getTableName(), getTableName());
	}

	/**
	 * @return the table with its ABC analysis when this is one of it, else the table
	 */
	public AbstractBITableData createABCTableData(final AbstractBITableData data) {
		// The ABC analysis applies only to the setting's own table; every other table is returned
		// unchanged.
		if (!isABC() || !isOf(data)) {
			return data;
		}
		return new AbstractBITableData() {
			public AbstractBITableData getInnerTableData() {
				return data;
			}

			public DataModel createDataModel(Calculator calculator) {
				try {
					// The setting's field is the name field and value names the field that is
					// summed.
					return new ABCDataModel(data.createDataModel(calculator), getFieldName(), String.valueOf(value));
				} catch (TableDataException e) {
					// createDataModel declares no checked exception, so a missing column is
					// rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
		};
	}

	/**
	 * @return the table with what this does to it, when it is of the table; else the table
	 */
	public AbstractBITableData createTableData(AbstractBITableData data) {
		if (!isOf(data)) {
			return data;
		}
		if ("sort".equals(type)) {
			return new BISortTableData(data, getFieldName(), String.valueOf(value));
		} else if ("ocupied".equals(type)) {
			return new BIOcupiedTableData(data, getFieldName());
		} else if ("calculator".equals(type)) {
			return new BIFunctionTableData(data, getFieldName(), String.valueOf(value));
		} else if ("group".equals(type) && value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			String[] settings = new String[array.length()];
			for (int i = 0; i < settings.length; i++) {
				settings[i] = String.valueOf(array.get(i));
			}
			return new BIGroupTableData(data, getFieldName(), settings);
		}
		// Unknown types return the table unchanged.
		return data;
	}

	/**
	 * @return the sort type this gives the field; empty when it sorts another
	 */
	public String getSortType(BIAbstractFieldDefine field) {
		// The empty string means the field gets no sort from this setting.
		return "sort".equals(type) && ComparatorUtils.equals(field.getDbName(), getDbName()) && ComparatorUtils.equals(field.getTableName(), getTableName())
				&& ComparatorUtils.equals(field.getFieldName(), getFieldName()) ? String.valueOf(value) : "";
	}
}

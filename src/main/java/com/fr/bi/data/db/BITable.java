package com.fr.bi.data.db;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A table by name with its columns, in order; in JSON {tableName, fields: [BIColumn JSON]}.
 */
public class BITable {
	private final String tableName;
	/**
	 * The adding order is the column index order.
	 */
	private final List columns = new ArrayList();

	public BITable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void addColumn(BIColumn column) {
		columns.add(column);
	}

	/**
	 * @return an iterator of its BIColumns
	 */
	public Iterator getBIColumnIterator() {
		// Iterates the live list, so a remove through it removes the column.
		return columns.iterator();
	}

	public int getBIColumnLength() {
		return columns.size();
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getBIColumnLength() - 1.
	 */
	public BIColumn getBIColumn(int index) {
		return (BIColumn) columns.get(index);
	}

	/**
	 * @return the index of the column of that name, or -1
	 */
	public int getBIColumnIndex(String columnName) {
		// Searches in order, so the first of two columns with one name wins.
		for (int i = 0; i < columns.size(); i++) {
			if (ComparatorUtils.equals(getBIColumn(i).getColumnName(), columnName)) {
				return i;
			}
		}
		return -1;
	}

	public JSONObject createJSON() throws Exception {
		JSONArray fields = new JSONArray();
		for (int i = 0; i < columns.size(); i++) {
			fields.put(getBIColumn(i).createJSON());
		}
		return new JSONObject().put("tableName", tableName).put("fields", fields);
	}
}

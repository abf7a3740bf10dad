package com.fr.bi.data.db;

import com.fr.base.core.json.JSONObject;

/**
 * A foreign key of a database: a table's column that holds the values of another table's column.
 * In JSON {tableName, columnName, otherTableName, otherColumnName}.
 */
public class BIDBColumnRelation {
	private final String tableName;
	private final String columnName;
	private final String otherTableName;
	private final String otherColumnName;

	/**
	 * The first pair is the column that refers and the second the column referred to. Swapping
	 * them turns the key around.
	 */
	public BIDBColumnRelation(String tableName, String columnName, String otherTableName, String otherColumnName) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.otherTableName = otherTableName;
		this.otherColumnName = otherColumnName;
	}

	/**
	 * The fields are final, so every call writes the same four names.
	 */
	public JSONObject createJSON() throws Exception {
		return new JSONObject().put("tableName", tableName).put("columnName", columnName)
				.put("otherTableName", otherTableName).put("otherColumnName", otherColumnName);
	}
}

package com.fr.bi.data.db;

/**
 * A foreign key of a database: a table's column that holds the values of another table's column.
 */
public class BIDBColumnRelation {
	private final String tableName;
	private final String columnName;
	private final String otherTableName;
	private final String otherColumnName;

	public BIDBColumnRelation(String tableName, String columnName, String otherTableName, String otherColumnName) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.otherTableName = otherTableName;
		this.otherColumnName = otherColumnName;
	}
}

/*
 * Holds the three names as plain fields with getters and setters, each null until set.
 */
package com.fr.bi.data;

/**
 * A field's address that can be set: database, table and field name.
 */
public abstract class BIAbstractFieldDefine implements BIFieldDefine, Cloneable {
	private String dbName;
	private String tableName;
	private String fieldName;

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * A shallow copy; the copy shares the three String references, which cannot change.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

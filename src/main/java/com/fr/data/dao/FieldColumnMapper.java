package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field of an object to a column of its table.
 */
public abstract class FieldColumnMapper {
	private final String fieldName;
	/**
	 * Read by subclasses and callers as a java.sql.Types code, such as Types.BIGINT.
	 */
	private final int sqlType;
	private final String columnName;
	private final ColumnSize columnSize;
	private final boolean nullable;

	/**
	 * columnSize may be null: relation mappers pass none.
	 */
	protected FieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
		this.fieldName = fieldName;
		this.sqlType = sqlType;
		this.columnName = columnName;
		this.columnSize = columnSize;
		this.nullable = nullable;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @return the column's type, one of java.sql.Types
	 */
	public int getSqlType() {
		return sqlType;
	}

	public String getColumnName() {
		return columnName;
	}

	public ColumnSize getColumnSize() {
		return columnSize;
	}

	public boolean isNullable() {
		return nullable;
	}
}

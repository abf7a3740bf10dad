package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field to the column of the same name.
 */
public class CommonFieldColumnMapper extends FieldColumnMapper {

	public CommonFieldColumnMapper(String fieldName, int sqlType, ColumnSize columnSize) {
		// Nullable unless said otherwise.
		this(fieldName, sqlType, columnSize, true);
	}

	public CommonFieldColumnMapper(String fieldName, int sqlType, ColumnSize columnSize, boolean nullable) {
		// The field name serves as the column name.
		super(fieldName, sqlType, fieldName, columnSize, nullable);
	}
}

package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps the id field to the primary key column of the same name.
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {

	public PrimaryKeyFCMapper(String fieldName, int sqlType, ColumnSize columnSize) {
		// The column takes the field's own name and never accepts null.
		super(fieldName, sqlType, fieldName, columnSize, false);
	}
}

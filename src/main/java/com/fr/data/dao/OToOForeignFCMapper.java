package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Maps a field that holds the id of one object of another class to its column.
 */
public class OToOForeignFCMapper extends FieldColumnMapper {
	/**
	 * @param idOnly whether the field holds the other object's id rather than the object: the field
	 *               is mapped as the id it holds
	 */
	public OToOForeignFCMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable,
							   Class foreignClass, boolean idOnly) {
		// The field is mapped like any other column, by name, type, size and nullability.
		super(fieldName, sqlType, columnName, columnSize, nullable);
	}
}

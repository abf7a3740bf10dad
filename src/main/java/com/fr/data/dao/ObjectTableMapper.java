package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

/**
 * Maps a class to a table: each field mapper names one column or one relation.
 */
public class ObjectTableMapper {
	private final Class clazz;
	private final Table table;
	private final FieldColumnMapper[] fieldColumnMappers;
	/**
	 * True by default: every table is checked unless applyNoCheckTableObjectCase is called.
	 */
	private boolean checkTableObject = true;

	public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper[] fieldColumnMappers) {
		this.clazz = clazz;
		this.table = table;
		this.fieldColumnMappers = fieldColumnMappers;
	}

	/**
	 * Returns the mapped Class itself, not its name.
	 */
	public Class getClassName() {
		return clazz;
	}

	public Table getTable() {
		return table;
	}

	public FieldColumnMapper[] getFieldColumnMappers() {
		// The array is handed out as it is kept, so writes to it change this mapper.
		return fieldColumnMappers;
	}

	/**
	 * @return whether the DAO manager makes this table and its columns when the database lacks them
	 */
	public boolean isCheckTableObject() {
		return checkTableObject;
	}

	/**
	 * Leaves the table to whoever else makes it: the DAO manager does not check it.
	 *
	 * @return this mapper
	 */
	public ObjectTableMapper applyNoCheckTableObjectCase() {
		// No method sets it back to true.
		this.checkTableObject = false;
		return this;
	}
}

package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

import java.sql.Types;

/**
 * Relates an object to the rows of another table that name its id in ownColumn; where that table
 * is no object's own, it holds the pairs (id, ownColumn, otherColumn).
 */
public class RelationFCMapper extends FieldColumnMapper {
	private final Table relationTable;
	private final String otherColumn;

	public RelationFCMapper(String fieldName, Table relationTable, String ownColumn, String otherColumn) {
		// The own column is always BIGINT, with no size, and never nullable.
		super(fieldName, Types.BIGINT, ownColumn, null, false);
		this.relationTable = relationTable;
		this.otherColumn = otherColumn;
	}

	public Table getRelationTable() {
		return relationTable;
	}

	public String getOtherColumn() {
		return otherColumn;
	}
}

package com.fr.bi.report.cell;

import com.fr.bi.data.BIDataColumn;

/**
 * The header cell of a field of a BI table: the field's name, and how the report sorts the field
 * (empty when it does not), for the page to sort by.
 */
public class BISortCell {
	private final BIDataColumn field;
	private final String sortType;

	public BISortCell(BIDataColumn field, String sortType) {
		this.field = field;
		this.sortType = sortType;
	}

	public BIDataColumn getField() {
		return field;
	}

	public String getSortType() {
		return sortType;
	}

	public String toString() {
		// A header cell shows the name of its field.
		return field.getFieldName();
	}
}

package com.fr.script.core.parser;

import com.fr.base.ColumnRow;

/**
 * A cell written in A1 form, such as B12, $B$12 or B$12.
 */
public class ColumnRowLiteral {
	private final String text;

	ColumnRowLiteral(String text) {
		this.text = text;
	}

	/**
	 * @return the cell, whether or not its column or row is fixed with '$'
	 */
	public ColumnRow getTargetColumnRow() {
		// Only the '$' marks are dropped, so $B$12, B$12 and B12 give the same cell.
		return ColumnRow.valueOf(text.replace("$", ""));
	}

	public String toString() {
		return text;
	}
}

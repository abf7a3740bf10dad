package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;

/**
 * The cells whose formulas name a cell, which are worked out again when its value changes.
 */
public class FormulaRelation {
	private final ColumnRow[] relation;

	public FormulaRelation(ColumnRow[] relation) {
		// The array is kept as given, not copied.
		this.relation = relation;
	}

	public ColumnRow[] getRelation() {
		return relation;
	}
}

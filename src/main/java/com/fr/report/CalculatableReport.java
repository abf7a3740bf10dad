package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.report.core.analysis.FormulaRelation;

/**
 * A result sheet whose formulas are worked out again when the values they name change.
 */
public interface CalculatableReport extends Report {

	/**
	 * @return the cells whose formulas name the cell at the place, null when none does
	 */
	public FormulaRelation getFormulaRelation(ColumnRow columnRow);
}

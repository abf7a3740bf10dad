package com.fr.report;

import com.fr.report.elementcase.ResultElementCase;

import java.util.Map;

/**
 * A report of a result: one grid of result cells.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {

	/**
	 * Evaluates the result formulas of the cells again, with the parameters given, for the report
	 * the sheet is part of.
	 */
	public void recalculate(Report report, Map parameterMap);
}

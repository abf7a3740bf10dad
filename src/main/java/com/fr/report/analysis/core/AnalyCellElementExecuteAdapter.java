package com.fr.report.analysis.core;

import com.fr.base.ResultFormula;
import com.fr.main.FineBook;
import com.fr.report.Report;
import com.fr.report.cell.ResultCellElement;
import com.fr.script.Calculator;

/**
 * How a recalculation evaluates the result formula of one cell.
 */
public interface AnalyCellElementExecuteAdapter {

	/**
	 * @param rs the book whose data sets the formula may read
	 */
	public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report rr, FineBook rs, ResultCellElement cellElement);
}

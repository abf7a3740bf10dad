package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.ResultWorkBook;
import com.fr.page.ArrayPageSet;
import com.fr.page.PageSet;
import com.fr.page.PaginateReportPageGenerator;
import com.fr.page.PaperSetting;
import com.fr.report.analysis.AnalyUtils;
import com.fr.report.analysis.core.AnalyCellElementExecuteAdapter;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.analysis.FormulaRelation;
import com.fr.report.core.analysis.RangeUtils;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base of the sheets of a result: one grid of result cells (its block is a
 * ResultElementCaseBlockImplement) in the result workbook it belongs to.
 */
public abstract class AbstractResECWorkSheet extends AbstractECReport implements ResultECReport, CalculatableReport {
	/**
	 * One adapter serves every sheet; it keeps no state of its own.
	 */
	private static final AnalyCellElementExecuteAdapter RESULT_FORMULAS = new AnalyCellElementExecuteAdapter() {
		public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report rr, FineBook rs, ResultCellElement cellElement) {
			ScriptUtils.executeCellElementResultFormula(c, rf, rr, rs, cellElement, true);
		}
	};

	/**
	 * Transient, so it is not serialized with the sheet and must be set again with
	 * setResultWorkBook.
	 */
	private transient ResultWorkBook resultWorkBook;

	/**
	 * The cast holds only while the subclass's createElementCaseBlockImplement gives a
	 * ResultElementCaseBlockImplement, as AnalyRWorkSheet, FormRWorkSheet and PageRWorkSheet do.
	 */
	private ResultElementCaseBlockImplement resultBlock() {
		return (ResultElementCaseBlockImplement) block;
	}

	public ResultWorkBook getResultWorkBook() {
		return resultWorkBook;
	}

	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		this.resultWorkBook = resultWorkBook;
	}

	public void addCellElement(ResultCellElement cellElement) {
		block.addCellElement(cellElement);
	}

	public ResultCellElement getResultCellElement(int column, int row) {
		return resultBlock().getResultCellElement(column, row);
	}

	public int[] getRowMappingArray() {
		return resultBlock().getRowMappingArray();
	}

	public void setRowMappingArray(int[] rowMappingArray) {
		resultBlock().setRowMappingArray(rowMappingArray);
	}

	public int[] getColumnMappingArray() {
		return resultBlock().getColumnMappingArray();
	}

	public void setColumnMappingArray(int[] columnMappingArray) {
		resultBlock().setColumnMappingArray(columnMappingArray);
	}

	/**
	 * @return the result cells whose formulas name the template cell that the result cell at the
	 * place copies
	 */
	public FormulaRelation getFormulaRelation(ColumnRow columnRow) {
		int[] rows = getRowMappingArray();
		int[] columns = getColumnMappingArray();
		// Result place to template place: a null mapping array or an index past its end keeps the
		// place as is. E.g. rows {0, 0, 1} map result row 1 to template row 0.
		int row = rows != null && columnRow.getRow() < rows.length ? rows[columnRow.getRow()] : columnRow.getRow();
		int column = columns != null && columnRow.getColumn() < columns.length ? columns[columnRow.getColumn()] : columnRow.getColumn();
		List related = new ArrayList();
		// One calculator parses the formulas of every cell.
		Calculator calculator = Calculator.createCalculator();
		for (Iterator it = cellIterator(); it.hasNext();) {
			CellElement cell = (CellElement) it.next();
			if (!(cell.getValue() instanceof Formula)) {
				continue;
			}
			List ranges = new ArrayList();
			try {
				calculator.parse(((Formula) cell.getValue()).getContent()).trav4Hunt(ColumnRowRange.class, ranges);
			} catch (ANTLRException e) {
				continue;
			}
			for (int i = 0; i < ranges.size(); i++) {
				int[] bounds = RangeUtils.toBounds((ColumnRowRange) ranges.get(i));
				// Bounds are read as [column, row, width, height] with exclusive ends; e.g. {1, 2,
				// 3, 1} covers columns 1 to 3 of row 2.
				if (column >= bounds[0] && column < bounds[0] + bounds[2] && row >= bounds[1] && row < bounds[1] + bounds[3]) {
					related.add(ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
					// Stops at the first range that covers the place, so each cell is added at
					// most once.
					break;
				}
			}
		}
		// Null rather than an empty relation when no formula names the place, as
		// CalculatableReport promises.
		return related.isEmpty() ? null : new FormulaRelation((ColumnRow[]) related.toArray(new ColumnRow[related.size()]));
	}

	/**
	 * Clears the results of the sheet's result formulas, then evaluates them again cell by cell.
	 */
	public void recalculate(Report report, Map parameterMap) {
		// Clearing must come first; clearing after the evaluation would wipe the new results.
		ReportHelper.clearFormulaResult(this);
		AnalyUtils.recalculate(RESULT_FORMULAS, report, Calculator.createCalculator(), parameterMap, cellIterator());
	}

	/**
	 * Cuts the sheet into the pages of the paper, where its rows and columns overflow a page or
	 * its cells ask for a break, repeating the header and footer rows and columns its page
	 * attribute names.
	 */
	public PageSet generateReportPageSet(PaperSetting paperSetting) {
		return new ArrayPageSet(new PaginateReportPageGenerator(this, paperSetting).getReportPages(), true);
	}
}

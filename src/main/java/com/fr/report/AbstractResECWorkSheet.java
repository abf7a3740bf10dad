package com.fr.report;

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
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

import java.util.Map;

/**
 * The base of the sheets of a result: one grid of result cells (its block is a
 * ResultElementCaseBlockImplement) in the result workbook it belongs to.
 */
public abstract class AbstractResECWorkSheet extends AbstractECReport implements ResultECReport {
	private static final AnalyCellElementExecuteAdapter RESULT_FORMULAS = new AnalyCellElementExecuteAdapter() {
		public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report rr, FineBook rs, ResultCellElement cellElement) {
			ScriptUtils.executeCellElementResultFormula(c, rf, rr, rs, cellElement, true);
		}
	};

	private transient ResultWorkBook resultWorkBook;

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
	 * Clears the results of the sheet's result formulas, then evaluates them again cell by cell.
	 */
	public void recalculate(Report report, Map parameterMap) {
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

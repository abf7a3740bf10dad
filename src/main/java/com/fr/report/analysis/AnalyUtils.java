package com.fr.report.analysis;

import com.fr.base.ResultFormula;
import com.fr.report.Report;
import com.fr.report.analysis.core.AnalyCellElementExecuteAdapter;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the results that are analysed in the browser.
 */
public class AnalyUtils {

	private AnalyUtils() {
	}

	/**
	 * Evaluates again, in the order given, the result formulas of the cells, through the adapter.
	 * While it runs, formulas read the parameters of the map and, when the report is a grid, the
	 * cells of the report by their place in it.
	 */
	public static void recalculate(AnalyCellElementExecuteAdapter adapter, Report report, Calculator calculator, Map parameterMap, Iterator cells) {
		NameSpace parameters = ParameterMapNameSpace.create(parameterMap);
		NameSpace reportCells = report instanceof ElementCase ? new SimpleColumnRowNameSpace((ElementCase) report) : null;
		calculator.pushNameSpace(parameters);
		if (reportCells != null) {
			calculator.pushNameSpace(reportCells);
		}
		try {
			while (cells.hasNext()) {
				ResultCellElement cell = (ResultCellElement) cells.next();
				if (cell.getValue() instanceof ResultFormula) {
					adapter.executeCellElementResultFormula(calculator, (ResultFormula) cell.getValue(), report, report.getBook(), cell);
				}
			}
		} finally {
			calculator.removeNameSpace(reportCells);
			calculator.removeNameSpace(parameters);
		}
	}
}

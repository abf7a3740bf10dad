package com.fr.report.analysis;

import com.fr.base.CodeUtils;
import com.fr.base.ResultFormula;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.report.Report;
import com.fr.report.analysis.core.AnalyCellElementExecuteAdapter;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;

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
		// The parameters are pushed first and the report cells after them; finally removes them in
		// reverse order.
		NameSpace parameters = ParameterMapNameSpace.create(parameterMap);
		// Only a grid report can be read by cell place, so other reports get no cell name space.
		NameSpace reportCells = report instanceof ElementCase ? new SimpleColumnRowNameSpace((ElementCase) report) : null;
		calculator.pushNameSpace(parameters);
		if (reportCells != null) {
			calculator.pushNameSpace(reportCells);
		}
		// The name spaces are removed even when a formula throws, so the calculator is left as it
		// came.
		try {
			while (cells.hasNext()) {
				// Every item must be a ResultCellElement, or the cast throws; cells without a
				// ResultFormula are skipped.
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

	/**
	 * Writes the floating elements of a block into the tag, each a div of its size and value placed
	 * at its distances from the block's place (offsetX, offsetY; pixels).
	 *
	 * @param width the width of the block's cells, in pixels
	 * @param height the height of the block's cells
	 * @return the width and the height that the cells and the floating elements reach from the
	 * block's place
	 */
	public static int[] writeFloatElement(Iterator floats, int width, int height, Tag tag, int offsetX, int offsetY, Repository repo) {
		int resolution = repo.getResolution();
		while (floats.hasNext()) {
			FloatElement element = (FloatElement) floats.next();
			// Every distance is turned into pixels at the repository's resolution.
			int x = element.getLeftDistance().toPixI(resolution);
			int y = element.getTopDistance().toPixI(resolution);
			int w = element.getWidth().toPixI(resolution);
			int h = element.getHeight().toPixI(resolution);
			// The offsets move only the div. The extents returned below are measured from the
			// block's place.
			tag.sub(new Tag("div").cls("fr-float").css("position", "absolute").css("left", (offsetX + x) + "px").css("top", (offsetY + y) + "px")
					.css("width", w + "px").css("height", h + "px")
					.sub(new TextHtml(element.getValue() == null ? "" : CodeUtils.htmlEncode(String.valueOf(element.getValue())))));
			// Example: a width of 100 and a float at x 80 with w 50 gives 130.
			width = Math.max(width, x + w);
			height = Math.max(height, y + h);
		}
		return new int[]{width, height};
	}
}

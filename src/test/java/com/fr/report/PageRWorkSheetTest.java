package com.fr.report;

import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.report.cell.DefaultPageCellElement;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class PageRWorkSheetTest {

	/**
	 * Sets a stale result up front, so a test that reads a number back proves the result was
	 * worked out again rather than left over.
	 */
	private static ResultFormula moved(String template, String transfer) {
		ResultFormula formula = new ResultFormula(new Formula(template));
		formula.setTransferContent(transfer);
		formula.setResult("stale");
		return formula;
	}

	/**
	 * The formulas of a result are evaluated as moved to the result's cells, which they read by
	 * their place in the sheet, one cell or a range, with the parameters given.
	 */
	@Test
	public void recalculatingReadsTheResultCellsAndTheParameters() {
		PageRWorkSheet sheet = new PageRWorkSheet();
		sheet.addCellElement(new DefaultPageCellElement(0, 0, Integer.valueOf(3)));
		sheet.addCellElement(new DefaultPageCellElement(0, 1, Integer.valueOf(4)));
		ResultFormula times = moved("=C9*$k", "=A1*$k");
		ResultFormula sum = moved("=SUM(C9:C10)", "=SUM(A1:A2)");
		sheet.addCellElement(new DefaultPageCellElement(1, 0, times));
		sheet.addCellElement(new DefaultPageCellElement(1, 1, sum));

		// The template texts name C9 and C10, but the results follow the moved texts: A1 * k = 3 *
		// 2 = 6 and SUM(A1:A2) = 3 + 4 = 7.
		sheet.recalculate(sheet, Collections.singletonMap("k", Integer.valueOf(2)));
		assertEquals(6, ((Number) times.getResult()).intValue());
		assertEquals(7, ((Number) sum.getResult()).intValue());
	}
}

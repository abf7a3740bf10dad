/*
 * Applies row and column inserts and removals to one template sheet. It checks that each dependent
 * follows the edit: cell positions, formula references, row heights, repeated header rows and
 * merged cells.
 */
package com.fr.report;

import com.fr.base.Formula;
import com.fr.base.unit.FU;
import com.fr.page.ReportPageAttr;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A sheet of template cells: its row and column edits.
 */
public class AbstractECReportGridTest {

	/**
	 * Returns the sheet as its abstract type, so the edits run through AbstractECReport.
	 */
	private static AbstractECReport report() {
		return new WorkSheet();
	}

	@Test
	public void cellsMergedCellsAndReferencesFollowRowAndColumnEdits() {
		AbstractECReport report = report();
		report.setCellValue(0, 5, new Formula("=D10+SUM(B9:C12)"));
		report.setCellValue(3, 9, Integer.valueOf(7));
		report.merge(1, 8, 2, 11);
		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatHeaderRowFrom(8);
		page.setRepeatHeaderRowTo(9);
		report.setReportPageAttr(page);
		report.setRowHeight(9, FU.getInstance(720000));

		// Inserting at row 8 shifts everything from row 8 on. D10 becomes D11 and B9:C12 becomes
		// B10:C13. The 7 and the height at row 9 move to row 10, and the header start goes from 8
		// to 9. The merge over columns 1–2, rows 8–11 now covers rows 9–12.
		report.insertRow(8);
		assertEquals(new Formula("=D11+SUM(B10:C13)"), report.getCellValue(0, 5));
		assertEquals(Integer.valueOf(7), report.getCellValue(3, 10));
		assertEquals(FU.getInstance(720000), report.getRowHeight(10));
		assertEquals(9, report.getReportPageAttr().getRepeatHeaderRowFrom());
		assertSame(report.getCellElement(1, 9), report.getCellElement(2, 12));

		// Row 10 lies inside the merge's rows 9 to 12, so its row span grows from 4 to 5.
		report.insertRow(10);
		assertEquals("a merged cell over the new row grows", 5, report.getCellElement(1, 9).getRowSpan());
		// After the second insert the formula reads =D12+SUM(B10:C14). Removing column B shifts D
		// to C, C to B and B to A, which gives =C12+SUM(A10:B14).
		report.removeColumn(1);
		assertEquals("references at or after the removed column move left, as cell parents do", new Formula("=C12+SUM(A10:B14)"), report.getCellValue(0, 5));
		assertEquals("a merged cell over the removed column shrinks", 1, report.getCellElement(1, 9).getColumnSpan());
		// The second removal takes the merge's only remaining column. The 7 has moved from column
		// 3 to column 1 through the two removals, and from row 9 to row 11 through the two
		// inserts.
		report.removeColumn(1);
		assertNull("the merged cell went with its last column", report.getCellElement(1, 9));
		assertEquals(Integer.valueOf(7), report.getCellValue(1, 11));
	}
}

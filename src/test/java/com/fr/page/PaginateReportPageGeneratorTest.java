/*
 * Builds result sheets with sized rows and columns, cuts them into pages with
 * generateReportPageSet and a default PaperSetting, and flattens each page into text. One string
 * comparison then checks where every break falls. The pages helper joins cells with commas and
 * rows with spaces, and ends each page with a bar.
 */
package com.fr.page;

import com.fr.base.core.list.IntList;
import com.fr.base.unit.FU;
import com.fr.base.xml.XMLableReader;
import com.fr.report.PageRWorkSheet;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import org.junit.Test;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

/**
 * A result sheet cut into the pages of an A4 paper (190 by 277 mm between its margins of 10 mm).
 */
public class PaginateReportPageGeneratorTest {
	/**
	 * Units per millimetre as FU.getInstance takes them, so rowHeight * MM with a height of 100
	 * makes a 100 mm row.
	 */
	private static final long MM = 36000;

	/**
	 * @return a sheet of the rows, each of that height in mm, one cell a row saying its row
	 */
	private static PageRWorkSheet sheet(int rows, int rowHeight) {
		PageRWorkSheet sheet = new PageRWorkSheet();
		for (int r = 0; r < rows; r++) {
			sheet.addCellElement(new DefaultPageCellElement(0, r, "r" + r));
			sheet.setRowHeight(r, FU.getInstance(rowHeight * MM));
		}
		return sheet;
	}

	/**
	 * @return for each page, its first cells downwards and the first cells across
	 */
	private static String pages(PageRWorkSheet sheet) {
		// Only clipped page 0 of each generated page is read.
		PageSet pages = sheet.generateReportPageSet(new PaperSetting());
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			ClippedECPage page = pages.getPage(i).getClippedPage(0);
			for (int r = 0; r < page.getRowCount(); r++) {
				for (int c = 0; c < page.getColumnCount(); c++) {
					// A position with no value prints as null through StringBuilder.append, and
					// the expected strings rely on that.
					text.append(c == 0 ? "" : ",").append(page.getCellValue(c, r));
				}
				text.append(r < page.getRowCount() - 1 ? " " : "|");
			}
		}
		return text.toString();
	}

	@Test
	public void rowsAndColumnsThatOverflowThePaperStartNewPagesAcrossThenDown() throws Exception {
		PageRWorkSheet sheet = sheet(5, 100);
		sheet.addCellElement(new DefaultPageCellElement(1, 0, "wide"));
		sheet.setColumnWidth(0, FU.getInstance(150 * MM));
		sheet.setColumnWidth(1, FU.getInstance(150 * MM));
		// Two 150 mm columns exceed the 190 mm width, so each column gets its own page. Two 100 mm
		// rows fit in 277 mm but three do not, so the rows split into 0–1, 2–3 and 4. The order of
		// pages shows that column 1 of a row band comes before the next band down.
		assertEquals("r0 r1|wide null|r2 r3|null null|r4|null|", pages(sheet));
	}

	@Test
	public void rowsThatCannotBeSplitStayOnTheirPageUnderRepeatedHeaderRows() throws Exception {
		// Twenty 20 mm rows make 400 mm, which is more than one 277 mm page.
		PageRWorkSheet sheet = sheet(20, 20);
		sheet.setRowMappingArray(IntList.range(0, 20));
		sheet.setColumnMappingArray(new int[]{0});
		ReportPageAttr repeat = new ReportPageAttr();
		// Row 0 is repeated as a header at the top of each following page, which is why the second
		// page starts with r0.
		repeat.setRepeatHeaderRowFrom(0);
		repeat.setRepeatHeaderRowTo(0);
		sheet.setReportPageAttr(repeat);
		DefaultPageCellElement glued = new DefaultPageCellElement(0, 10, 1, 2, "r10");
		CellPageAttr noBreak = new CellPageAttr();
		// The attribute is filled by reading XML with canBreakOnPaginate set to false, so the
		// two-row cell at row 10 may not be cut by a break.
		XMLableReader reader = XMLableReader.createXMLableReader(new ByteArrayInputStream("<CellPageAttr canBreakOnPaginate=\"false\"/>".getBytes("UTF-8")));
		reader.readXMLObject(noBreak);
		glued.setCellPageAttr(noBreak);
		sheet.addCellElement(glued);
		// Thirteen rows (260 mm) fill the first page, since a fourteenth would make 280 mm. The
		// merged cell over rows 10 and 11 lies wholly inside, so its value shows in both rows. The
		// second page holds the header row plus rows 13 to 19.
		assertEquals("r0 r1 r2 r3 r4 r5 r6 r7 r8 r9 r10 r10 r12|r0 r13 r14 r15 r16 r17 r18 r19|", pages(sheet));
	}
}

/*
 * Builds a two-sheet page result book in code, writes it with export, reads the text back with
 * readStream and writes it again. This way the test needs only two equal strings rather than a
 * stored file. Spot checks then confirm that a sheet name, a column span, a style alignment and an
 * Integer value survive the trip.
 */
package com.fr.main.page;

import com.fr.base.Style;
import com.fr.report.PageRWorkSheet;
import com.fr.report.cell.DefaultPageCellElement;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * A page result of two sheets, with values, a merged cell and a style, as a .cpr file holds it.
 */
public class PageRWorkBookTest {

	private static String write(PageRWorkBook book) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.export(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void aResultReadsBackToTheXMLItWasWrittenAs() throws Exception {
		PageRWorkSheet sales = new PageRWorkSheet();
		DefaultPageCellElement title = new DefaultPageCellElement(0, 0, 2, 1, "Sales");
		// Whatever alignment 4 stands for, the reread style must report the same number.
		title.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(4));
		sales.addCellElement(title);
		sales.addCellElement(new DefaultPageCellElement(0, 1, "north"));
		sales.addCellElement(new DefaultPageCellElement(1, 1, Integer.valueOf(12)));
		PageRWorkSheet notes = new PageRWorkSheet();
		notes.addCellElement(new DefaultPageCellElement(0, 0, "none"));
		PageRWorkBook book = new PageRWorkBook(sales);
		// The first sheet comes from the constructor, so "notes" is the report at index 1.
		book.addReport("notes", notes);
		String xml = write(book);

		PageRWorkBook read = new PageRWorkBook();
		read.readStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(xml, write(read));
		assertEquals("notes", read.getReportName(1));
		PageRWorkSheet sheet = (PageRWorkSheet) read.getPageReport(0);
		// The title starts at column 0 and spans two columns. A lookup at column 1 of row 0 must
		// therefore still find the merged element, with its span of 2.
		assertEquals(2, sheet.getCellElement(1, 0).getColumnSpan());
		assertEquals(4, sheet.getCellElement(0, 0).getStyle().getHorizontalAlignment());
		assertEquals(Integer.valueOf(12), sheet.getCellValue(1, 1));
	}
}

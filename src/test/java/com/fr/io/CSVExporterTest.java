/*
 * Runs CSVExporter on one-sheet page result books and compares the whole UTF-8 output. Each row
 * ends with the platform line separator, so the expected text is built from System.lineSeparator.
 */
package com.fr.io;

import com.fr.main.page.PageRWorkBook;
import com.fr.report.PageRWorkSheet;
import com.fr.report.cell.DefaultPageCellElement;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * A result book as CSV: one line a row, one field a column, empty fields where no cell is.
 */
public class CSVExporterTest {

	@Test
	public void aRowWithAnEmptyMiddleCellKeepsItsField() throws Exception {
		PageRWorkSheet sheet = new PageRWorkSheet();
		String[] values = {"a", "c", "d", "f", "g", "i"};
		for (int i = 0; i < values.length; i++) {
			// i % 2 * 2 sends even i to column 0 and odd i to column 2, and i / 2 gives the row.
			// For example, i = 3 ("f") lands at column 2, row 1, so column 1 is empty in all three
			// rows.
			sheet.addCellElement(new DefaultPageCellElement(i % 2 * 2, i / 2, values[i]));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVExporter().export(out, new PageRWorkBook(sheet));
		String n = System.lineSeparator();
		assertEquals("a,,c" + n + "d,,f" + n + "g,,i" + n, out.toString("UTF-8"));
	}

	@Test
	public void aValueWithACommaOrAQuoteIsQuoted() throws Exception {
		PageRWorkSheet sheet = new PageRWorkSheet();
		sheet.addCellElement(new DefaultPageCellElement(0, 0, "Smith, John"));
		sheet.addCellElement(new DefaultPageCellElement(1, 0, "5\" pipe"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVExporter().export(out, new PageRWorkBook(sheet));
		// The comma forces quotes around the first value. The second value is quoted too, with its
		// inner quote doubled, which gives "5"" pipe".
		assertEquals("\"Smith, John\",\"5\"\" pipe\"" + System.lineSeparator(), out.toString("UTF-8"));
	}
}

/*
 * Reads the two_sheets.cpt resource into a WorkBook and checks three things: export writes exactly
 * the same text, a clone does not share state with its source, and row edits shift the sheet's
 * start and end index. Each test calls the read helper, so each gets its own fresh book from the
 * same XML.
 */
package com.fr.main.impl;

import com.fr.report.WorkSheet;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * A template workbook of two sheets, with a data set, parameters, styles, merged cells, a floating
 * element, a widget cell and a highlight, as a .cpt file holds it.
 */
public class WorkBookTest {

	/**
	 * Loads the resource that sits next to this class as UTF-8 text. The finally block closes the
	 * stream even if reading fails.
	 */
	private static String file() throws Exception {
		InputStream in = WorkBookTest.class.getResourceAsStream("two_sheets.cpt");
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static WorkBook read(String xml) throws Exception {
		WorkBook book = new WorkBook();
		book.readStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return book;
	}

	private static String write(WorkBook book) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.export(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void aTemplateWritesBackTheXMLItWasReadFrom() throws Exception {
		String xml = file();
		WorkBook book = read(xml);
		assertEquals(2, book.getReportCount());
		assertEquals("detail", book.getReportName(1));
		assertEquals(Integer.valueOf(12), book.getTableData("sales").createDataModel(null).getValueAt(0, 1));
		assertEquals("north", book.getParameters()[0].getValue());
		// Exact string equality means every part the book read is written back unchanged and in
		// the same order.
		assertEquals(xml, write(book));

		// The insert goes to the clone only. Comparing the original's export to the file catches
		// any state the clone still shares with it.
		WorkBook copy = (WorkBook) book.clone();
		((WorkSheet) copy.getReport(0)).insertRow(0);
		assertEquals("editing a copy leaves the book as it was", xml, write(book));
	}

	@Test
	public void rowEditsMoveTheSheetRangeWithTheCells() throws Exception {
		WorkSheet sheet = (WorkSheet) read(file()).getReport(0);
		// The start stays at 2 because the insert at row 3 comes after it, while the end moves to
		// 5.
		sheet.insertRow(3);
		assertEquals(2, sheet.getWorkSheetAttr().getStartIndex());
		assertEquals(5, sheet.getWorkSheetAttr().getEndIndex());
		// Row 0 lies before both bounds, so removing it shifts each down by one: start 2 to 1, end
		// 5 to 4.
		sheet.removeRow(0);
		assertEquals(1, sheet.getWorkSheetAttr().getStartIndex());
		assertEquals(4, sheet.getWorkSheetAttr().getEndIndex());
	}
}

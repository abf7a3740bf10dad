/*
 * Checks that CPTExporter's XML for a page result book is stable. A sheet with a merged title and
 * a number is exported, read back through readStream and exported again. Both outputs must match
 * as UTF-8 text, and the number must come back as an Integer.
 */
package com.fr.io;

import com.fr.main.page.PageRWorkBook;
import com.fr.report.PageRWorkSheet;
import com.fr.report.cell.DefaultPageCellElement;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * A result book exported as XML.
 */
public class CPTExporterTest {

	/**
	 * Exports into memory and returns the bytes, so one helper serves both the first export and
	 * the re-export of the copy that was read back.
	 */
	private static byte[] export(PageRWorkBook book) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CPTExporter().export(out, book);
		return out.toByteArray();
	}

	@Test
	public void theExportReadsBackAsTheSameBook() throws Exception {
		PageRWorkSheet sheet = new PageRWorkSheet();
		sheet.addCellElement(new DefaultPageCellElement(0, 0, 2, 1, "Sales"));
		sheet.addCellElement(new DefaultPageCellElement(1, 1, Integer.valueOf(12)));
		byte[] xml = export(new PageRWorkBook(sheet));

		PageRWorkBook read = new PageRWorkBook();
		read.readStream(new ByteArrayInputStream(xml));
		assertEquals(new String(xml, "UTF-8"), new String(export(read), "UTF-8"));
		assertEquals(Integer.valueOf(12), ((PageRWorkSheet) read.getPageReport(0)).getCellValue(1, 1));
	}
}

/*
 * Saves a one-cell page result through the DefaultResultSaver singleton in a fresh test
 * environment, then reads the written file back to check the cell.
 */
package com.fr.io;

import com.fr.main.page.PageRWorkBook;
import com.fr.report.PageRWorkSheet;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.test.TestEnv;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;

/**
 * Result books kept as .cpr files in the resultlets folder of the server.
 */
public class DefaultResultSaverTest {

	@Test
	public void aSavedResultReadsBack() throws Exception {
		// The folder returned here is where the test expects the saver to write, under its
		// resultlets subfolder.
		File dir = TestEnv.newEnv();
		PageRWorkSheet sheet = new PageRWorkSheet();
		sheet.addCellElement(new DefaultPageCellElement(0, 0, "north"));
		// The test expects the name "sales" to become the file name sales.cpr. The third argument
		// is passed as null.
		DefaultResultSaver.getInstance().saveCommon(new PageRWorkBook(sheet), "sales", null);

		PageRWorkBook read = new PageRWorkBook();
		FileInputStream in = new FileInputStream(new File(dir, "resultlets/sales.cpr"));
		read.readStream(in);
		in.close();
		assertEquals("north", ((PageRWorkSheet) read.getPageReport(0)).getCellValue(0, 0));
	}
}

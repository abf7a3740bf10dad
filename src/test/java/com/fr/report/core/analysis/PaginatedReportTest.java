/*
 * Runs layer.cpt against an in-memory HSQLDB table of 65 items and checks the paged result: three
 * pages, each opening with the header row, and an export that keeps its web attributes. The table
 * is created once before the tests and dropped after them all.
 */
package com.fr.report.core.analysis;

import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.page.ClippedECPage;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A layer report pages its data as it reads it, repeating its header on every page.
 */
public class PaginatedReportTest {
	private static Connection db;

	@BeforeClass
	public static void createItems() throws Exception {
		db = DriverManager.getConnection("jdbc:hsqldb:mem:layer", "SA", "");
		db.createStatement().execute("create table ITEMS (NO int, NAME varchar(10))");
		PreparedStatement insert = db.prepareStatement("insert into ITEMS values (?, ?)");
		for (int i = 1; i <= 65; i++) {
			insert.setInt(1, i);
			insert.setString(2, "item" + i);
			insert.execute();
		}
	}

	@AfterClass
	public static void dropItems() throws Exception {
		db.createStatement().execute("drop table ITEMS");
		db.close();
	}

	@Test
	public void sixtyFiveRowsAtThirtyAPageAreThreePagesEachWithTheHeader() throws Exception {
		WorkBook book = new WorkBook();
		book.readStream(PaginatedReportTest.class.getResourceAsStream("layer.cpt"));
		PageRWorkBook result = (PageRWorkBook) book.execute(Collections.EMPTY_MAP);
		PageSet pages = ((PaginatedReport) result.getReport(0)).generateReportPageSet(new PaperSetting());
		assertEquals(3, pages.size());
		// Each page holds the header row plus up to 30 items: 65 = 30 + 30 + 5 gives 31, 31 and 6
		// rows.
		int[] rows = {31, 31, 6};
		for (int i = 0; i < 3; i++) {
			ClippedECPage page = pages.getPage(i).getClippedPage(0);
			assertEquals(rows[i], page.getRowCount());
			assertEquals("No", page.getCellValue(0, 0));
			// The cell at (1, 1) holds the page's first item: item1, item31, item61.
			assertEquals("item" + (30 * i + 1), page.getCellValue(1, 1));
		}
		// Item 65 is at (0, 5) on the third page, after the header and the four items before it.
		assertEquals(65, pages.getPage(2).getClippedPage(0).getCellValue(0, 5));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.export(out);
		// The exported workbook must still carry cacheValidateTime 5000 in its web attributes.
		assertTrue(out.toString("UTF-8").contains("<ReportWebAttr cacheValidateTime=\"5000\""));
	}
}

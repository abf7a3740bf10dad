/*
 * Creates a SALES table in an in-memory HSQLDB once for the class and runs the sales.cpt resource
 * against it in each test. Result sheets are turned into text with one line per row and
 * bar-separated cells. The tests cover the page result; the write, form, analysis and edit
 * results; a parameter that yields no rows; and a formula cycle that must throw
 * DeathCycleException.
 */
package com.fr.report.core.analysis;

import com.fr.base.DeathCycleException;
import com.fr.base.Formula;
import com.fr.main.ResultWorkBook;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.form.FormRWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.main.write.WriteRWorkBook;
import com.fr.report.ResultECReport;
import com.fr.report.WorkSheet;
import com.fr.report.cell.CellElement;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A template of a data set on the embedded database runs into result books: its cells expand
 * with the data, and formulas, parameters and other sheets are worked out against the result.
 */
public class WorkBookExpanderTest {
	/**
	 * Opened before the first test and closed after the last, once the table is dropped, so every
	 * test reads the same seven rows.
	 */
	private static Connection db;

	@BeforeClass
	public static void createSales() throws Exception {
		db = DriverManager.getConnection("jdbc:hsqldb:mem:sales", "SA", "");
		// The rows: north has products a and b, south has a and c, and east has c three times, two
		// of them with amount 6. The amounts add up to 1 + 2 + 3 + 4 + 5 + 6 + 6 = 27.
		db.createStatement().execute("create table SALES (ID int, REGION varchar(10), PRODUCT varchar(10), AMOUNT int)");
		db.createStatement().execute("insert into SALES values (1, 'north', 'a', 1), (2, 'north', 'b', 2), (3, 'south', 'a', 3),"
				+ " (4, 'east', 'c', 4), (5, 'south', 'c', 5), (6, 'east', 'c', 6), (7, 'east', 'c', 6)");
	}

	@AfterClass
	public static void dropSales() throws Exception {
		db.createStatement().execute("drop table SALES");
		db.close();
	}

	private static WorkBook sales() throws Exception {
		WorkBook book = new WorkBook();
		book.readStream(WorkBookExpanderTest.class.getResourceAsStream("sales.cpt"));
		return book;
	}

	/**
	 * Each call builds a new mutable map, so a test can add entries without affecting the others.
	 */
	private static Map year() {
		Map parameters = new HashMap();
		parameters.put("year", Integer.valueOf(2026));
		return parameters;
	}

	private static String cells(ResultECReport sheet) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < sheet.getRowCount(); row++) {
			for (int column = 0; column < sheet.getColumnCount(); column++) {
				CellElement cell = sheet.getCellElement(column, row);
				// A merged cell returns the same element at every position it covers, but its own
				// column and row match only at the corner. The other covered positions print "^",
				// and empty positions print nothing.
				boolean corner = cell != null && cell.getColumn() == column && cell.getRow() == row;
				// String.valueOf prints a null value as null, as the total row of the empty case
				// shows.
				text.append(column == 0 ? "" : "|").append(corner ? String.valueOf(cell.getValue()) : cell == null ? "" : "^");
			}
			text.append('\n');
		}
		return text.toString();
	}

	@Test
	public void groupsRepeatTheirListedChildRowsInTheirOrderAndFormulasWorkOnTheExpandedCells() throws Exception {
		PageRWorkBook result = (PageRWorkBook) sales().execute(year());
		// Each region prints once, with ^ in the rows below it that it covers, and east's product
		// c covers all three east rows. In every detail row the fourth column is ten times the
		// amount (4 gives 40), and the total row sums the amounts to 27.
		assertEquals("Sales 2026|||\n"
				+ "east|c|4|40\n"
				+ "^|^|6|60\n"
				+ "^|^|6|60\n"
				+ "north|b|2|20\n"
				+ "^|a|1|10\n"
				+ "south|c|5|50\n"
				+ "^|a|3|30\n"
				+ "Total||27|9\n", cells((ResultECReport) result.getReport(1)));
		// The value is cast to Number, so whatever numeric type the formula yields will pass.
		assertEquals("a sheet that names another runs after it", 54, ((Number) ((ResultECReport) result.getReport(0)).getCellValue(0, 0)).intValue());
		// Result row 6 is south's first row (c, 5), and it maps back to template row 1.
		assertEquals("the result rows know the template rows they copy", 1, ((ResultECReport) result.getReport(1)).getRowMappingArray()[6]);
	}

	@Test
	public void everyKindOfResultBookHoldsTheSameExpansion() throws Exception {
		// Each execute variant runs on a fresh book read from the resource, so no run sees another
		// run's result.
		ResultWorkBook[] books = {sales().execute4Write(year()), sales().execute4Form(year()), sales().execute4Analysis(year()), sales().execute4Edit(year())};
		// Edit runs produce the same AnalyRWorkBook class as analysis runs.
		Class[] kinds = {WriteRWorkBook.class, FormRWorkBook.class, AnalyRWorkBook.class, AnalyRWorkBook.class};
		for (int i = 0; i < books.length; i++) {
			assertEquals(kinds[i], books[i].getClass());
			// Sheet 1 of each kind must print exactly like sheet 1 of a page run on another fresh
			// book.
			assertEquals(cells((ResultECReport) ((PageRWorkBook) sales().execute(year())).getReport(1)), cells((ResultECReport) books[i].getReport(1)));
		}
	}

	@Test
	public void aQueryParameterWithoutRowsLeavesOneEmptyCopyOfTheRows() throws Exception {
		Map parameters = year();
		// With last set to 0 the expected text shows no data rows, yet one row of empty cells
		// remains between the title and the total.
		parameters.put("last", Integer.valueOf(0));
		ResultECReport detail = (ResultECReport) ((PageRWorkBook) sales().execute(parameters)).getReport(1);
		// The amount total over no rows is 0, while the last total cell, whose formula fails,
		// prints null.
		assertEquals("a formula that fails gives no value", "Sales 2026|||\n|||\nTotal||0|null\n", cells(detail));
	}

	@Test
	public void parentsThatNameEachOtherAreACycle() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		// A1 reads B1 and B1 reads A1, so neither can be worked out first.
		sheet.setCellValue(0, 0, new Formula("=B1"));
		sheet.setCellValue(1, 0, new Formula("=A1"));
		book.addReport(sheet);
		try {
			// The cycle must surface as a DeathCycleException from execute. Reaching fail means
			// the run finished without detecting it.
			book.execute(Collections.EMPTY_MAP);
			fail();
		} catch (DeathCycleException e) {
			assertTrue(e.getMessage().contains("Death cycle"));
		}
	}
}

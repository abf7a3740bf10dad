/*
 * Builds one-block poly sheets from XML text, binds data sets from the BI package "sales" to them,
 * runs execute4Analysis and reads the result block back as one line of text, so each test is a
 * single string comparison. The tests cover grouping down, a cross of groups across and down,
 * sorting and share-of-total wrappers, a formula field and filtered related tables. One test also
 * checks the HTML that a view session writes for the result. Every test opens BIShop and marks
 * "sales" loaded before building its book.
 */
package com.fr.report.core.analysis;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.BIFunctionTableData;
import com.fr.bi.data.BIKeyValue;
import com.fr.bi.data.BIOcupiedTableData;
import com.fr.bi.data.BIShop;
import com.fr.bi.data.BISortTableData;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.util.BIDataUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.block.Block;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.test.TestEnv;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.service.SessionDealWith;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * BI table blocks (PolyGEECBlock) of a block sheet over the package "sales" of BIShop (orders:
 * pen 10 and 5, ink 7 and 3, pad 4), each a grouped field (A2, down) and a summed one (B2) under
 * the titles of row 1, expanded by ReportExpander.
 */
public class ReportExpanderTest {
	/**
	 * Data set names as the package holds them. The same string names the book's data set and
	 * serves as the dsName of the cells that read it.
	 */
	private static final String ORDERS = "shop__ORDERS";
	private static final String CUSTOMERS = "shop__CUSTOMERS";

	/**
	 * Looks a data set up by name in the "sales" package held by the BIDataSourceManager
	 * singleton.
	 */
	private static AbstractBITableData table(String name) {
		return BIDataSourceManager.getInstance().getBITableDataPackage("sales").getTableData(name);
	}

	/**
	 * Builds the XML for one cell body: a DSColumn value over the given data set and column, the
	 * named grouper class from the group package, and an Expand element carrying the given
	 * direction number.
	 */
	private static String column(String dsName, String name, String grouper, int direction) {
		return "<O t=\"X\" class=\"com.fr.report.cell.cellattr.core.group.DSColumn\"><Attributes dsName=\"" + dsName + "\" columnName=\"" + name
				+ "\"/><RG class=\"com.fr.report.cell.cellattr.core.group." + grouper + "\"/></O><Expand dir=\"" + direction + "\"/>";
	}

	/**
	 * @return a book of one block sheet whose block "sales" groups by the first field (A2) and sums
	 * the second up (B2), with the data sets given (name, data set, ...)
	 */
	private static WorkBook book(String group, String sum, Object... dataSets) throws Exception {
		// Both group and sum are "dataset.column" strings split on the dot. For example,
		// "shop__ORDERS.AMOUNT" gives data set shop__ORDERS and column AMOUNT, and that column
		// name also becomes the B1 title.
		String[] g = group.split("\\."), s = sum.split("\\.");
		// The grouped field gets FunctionGrouper with direction 0, and the summed one gets
		// SummaryGrouper with direction 2.
		return crossBook("<O t=\"S\">" + s[1] + "</O>", column(g[0], g[1], "FunctionGrouper", 0), column(s[0], s[1], "SummaryGrouper", 2), dataSets);
	}

	/**
	 * @return a book of one block sheet whose block "sales" holds the title B1 and the cells A2 and
	 * B2 given, with the data sets given
	 */
	private static WorkBook crossBook(String b1, String a2, String b2, Object... dataSets) throws Exception {
		WorkBook book = new WorkBook();
		// The sheet is a PolyWorkSheet with one PolyGEECBlock named "sales" at 0,0. It holds "*"
		// in A1 and the three given cell bodies in B1, A2 and B2.
		book.readStream(new ByteArrayInputStream(("<WorkBook><Report class=\"com.fr.report.poly.PolyWorkSheet\" name=\"bi\">"
				+ "<Block class=\"com.fr.report.poly.PolyGEECBlock\"><PCBAttr blockName=\"sales\" x=\"0\" y=\"0\" width=\"1371600\" height=\"361950\"/><CellElementList>"
				+ "<C c=\"0\" r=\"0\"><O t=\"S\">*</O></C><C c=\"1\" r=\"0\">" + b1 + "</C><C c=\"0\" r=\"1\">" + a2 + "</C><C c=\"1\" r=\"1\">" + b2 + "</C>"
				+ "</CellElementList></Block></Report></WorkBook>").getBytes("UTF-8")));
		// The varargs must come in pairs of a name followed by a data set. The cast fails if the
		// second item of a pair is not an AbstractBITableData.
		for (int i = 0; i < dataSets.length; i += 2) {
			book.putTableData((String) dataSets[i], (AbstractBITableData) dataSets[i + 1]);
		}
		return book;
	}

	/**
	 * @return the result block's class and values, row by row
	 */
	private static String run(WorkBook book) {
		// Runs with no parameters and casts the first report to AnalyPolySheet. Block 0 is the
		// expanded "sales" block.
		AnalyPolySheet sheet = (AnalyPolySheet) book.execute4Analysis(Collections.EMPTY_MAP).getReport(0);
		Block block = sheet.getBlock(0);
		// The text starts with the result block's simple class name, which shows what type of
		// block the expansion produced.
		StringBuilder text = new StringBuilder(block.getClass().getSimpleName());
		ElementCase cells = (ElementCase) block;
		for (int row = 0; row < cells.getRowCount(); row++) {
			for (int column = 0; column < cells.getColumnCount(); column++) {
				// Each row starts with a space and its cells are joined by bars. For example, two
				// rows of two cells read " *|AMOUNT pen|15" after the class name.
				text.append(column == 0 ? " " : "|").append(cells.getCellValue(column, row));
			}
		}
		return text.toString();
	}

	@Test
	public void aGroupedFieldAndASummedOneExpandIntoTheirCellsAndShowAsHTML() throws Exception {
		BIShop.open();
		BIShop.loaded("sales");
		final WorkBook book = book(ORDERS + ".PRODUCT", ORDERS + ".AMOUNT", ORDERS, table(ORDERS));
		// Products come out as pen, ink and pad with summed amounts: pen 10 + 5 = 15, ink 7 + 3 =
		// 10, pad 4.
		assertEquals("BIAnalyResultBlock *|AMOUNT pen|15 ink|10 pad|4", run(book));

		// A reportlet that always returns the book just run and shows it under the view policy, so
		// the session below renders that same template.
		Reportlet reportlet = new Reportlet() {
			public TemplateWorkBook createReport(ReportletRequest req) {
				return book;
			}

			protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
				return new ShowWorkBookPolicy.Policy4View();
			}
		};
		HttpServletRequest req = TestEnv.request();
		// Generating a session ID for the request and reportlet creates the session. Its info is
		// then looked up by that ID and cast to ReportSessionIDInfor.
		ReportSessionIDInfor session = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(SessionDealWith.generateSessionID(req, null, reportlet));
		Tag page = new Tag("div");
		// Writes the session's report 0 as HTML into the div through the view policy.
		new ShowWorkBookPolicy.Policy4View().writeReport(page, session.getReport2Show(0), 0, new ReportRepositoryDeal(req, session, 96), 1);
		String html = page.toString();
		// The block's container carries its name and is placed absolutely at its x and y of 0.
		assertTrue(html, html.contains("blockName=\"sales\" style=\"width:144px;position:absolute;left:0px;top:0px;\""));
		// Cell ids carry the column letter and a one-based row. So A3 and B3 hold the second
		// group, ink, with its sum of 10, and A4 holds pad, which shows the expanded rows reach
		// the HTML in their result order.
		assertTrue(html, html.matches("(?s).*<td id=\"A3-0-0\">.*>ink</td>.*<td id=\"B3-0-0\">.*>10</td>.*<td id=\"A4-0-0\">.*>pad</td>.*"));
	}

	@Test
	public void groupsAcrossAndDownCrossInTheSumsOfTheirCommonRows() throws Exception {
		BIShop.open();
		BIShop.loaded("sales");
		// CUSTOMER_ID expands across from B1 and PRODUCT expands down from A2. AMOUNT is summed in
		// B2 at each crossing.
		WorkBook book = crossBook(column(ORDERS, "CUSTOMER_ID", "FunctionGrouper", 1), column(ORDERS, "PRODUCT", "FunctionGrouper", 0),
				column(ORDERS, "AMOUNT", "SummaryGrouper", 2), ORDERS, table(ORDERS));
		// Each row lists a product's sums for customers 1, 2 and 3, with 0 where they have no
		// orders in common. Pen's 10 and 5 come from customers 1 and 2, and ink's 3 and 7 from
		// customers 1 and 3.
		assertEquals("BIAnalyResultBlock *|1|2|3 pen|10|5|0 ink|3|0|7 pad|0|4|0", run(book));
	}

	@Test
	public void groupsFollowTheSortOfTheirFieldAndSumsShowAsSharesOfTheWhole() throws Exception {
		BIShop.open();
		BIShop.loaded("sales");
		// The sort wrapper orders PRODUCT by "DECREASE". The share wrapper over it turns each
		// AMOUNT sum into its part of the total 29 (15 + 10 + 4).
		AbstractBITableData shares = new BIOcupiedTableData(new BISortTableData(table(ORDERS), "PRODUCT", "DECREASE"), "AMOUNT");
		// Decreasing by name gives pen, pad, ink. Each share is the double that the division
		// yields, for example 15 / 29d.
		assertEquals("BIAnalyResultBlock *|AMOUNT pen|" + 15 / 29d + " pad|" + 4 / 29d + " ink|" + 10 / 29d,
				run(book(ORDERS + ".PRODUCT", ORDERS + ".AMOUNT", ORDERS, shares)));
		// A comma list as the sort argument sets the group order directly: ink, pad, pen.
		AbstractBITableData custom = new BISortTableData(table(ORDERS), "PRODUCT", "ink,pad,pen");
		assertEquals("BIAnalyResultBlock *|AMOUNT ink|10 pad|4 pen|15", run(book(ORDERS + ".PRODUCT", ORDERS + ".AMOUNT", ORDERS, custom)));
	}

	@Test
	public void aFormulaFieldIsWorkedOutWithTheSumsOfItsParameters() throws Exception {
		BIShop.open();
		BIShop.loaded("sales");
		// PER_ORDER is worked out from each group's sums: pen 15 / 3 = 5, ink 10 / 7, pad 4 / 5 =
		// 0.8. The expected text implies 3, 7 and 5 are the groups' summed IDs.
		AbstractBITableData formula = new BIFunctionTableData(table(ORDERS), "PER_ORDER", "${AMOUNT}/${ID}");
		assertEquals("BIAnalyResultBlock *|PER_ORDER pen|5 ink|" + 10 / 7d + " pad|0.8", run(book(ORDERS + ".PRODUCT", ORDERS + ".PER_ORDER", ORDERS, formula)));
	}

	@Test
	public void aFilteredRelatedTableKeepsTheGroupsWithRowsThatPass() throws Exception {
		BIShop.open();
		BIShop.loaded("sales");
		BIKeyValue paris = new BIKeyValue();
		// Each key value names a database, a table and a text column, together with the values to
		// keep.
		paris.parseJSON(new JSONObject("{dbName: 'shop', table: 'CUSTOMERS', text: 'CITY', value: ['Paris']}"));
		BIKeyValue pens = new BIKeyValue();
		pens.parseJSON(new JSONObject("{dbName: 'shop', table: 'ORDERS', text: 'PRODUCT', value: ['pen']}"));
		// Customers are cut to those in Paris and orders to pen. The two filtered sets are bound
		// to the book under their own names.
		AbstractBITableData customers = BIDataUtils.filterTableData(Collections.singletonList(paris), table(CUSTOMERS));
		AbstractBITableData orders = BIDataUtils.filterTableData(Collections.singletonList(pens), table(ORDERS));
		// Only Ann passes both filters, with a pen amount of 10. Customers with no passing order
		// drop out of the groups.
		assertEquals("BIAnalyResultBlock *|AMOUNT Ann|10", run(book(CUSTOMERS + ".NAME", ORDERS + ".AMOUNT", CUSTOMERS, customers, ORDERS, orders)));
	}
}

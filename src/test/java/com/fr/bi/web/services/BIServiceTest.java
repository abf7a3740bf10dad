/*
 * Runs the op fr_bi_design as the super manager on the package "sales". design opens a BIShop
 * folder, waits for the package to load and makes a design session bound to it. call then sends
 * each cmd with that session's id and returns the body. The tests render a report of four widgets,
 * save and delete a report, read the package's fields and a field's values, and turn an ABC model
 * into widgets.
 */
package com.fr.bi.web.services;

import com.fr.bi.BIOB;
import com.fr.bi.data.BIShop;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.design.session.BIWeblet;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.test.TestEnv;
import com.fr.web.core.service.SessionDealWith;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * op=fr_bi_design over the package "sales" of BIShop (orders: pen 10 and 5, ink 7 and 3, pad 4;
 * Ann's 10 and 3, Bob's 5 and 4, Cid's 7).
 */
public class BIServiceTest {
	/**
	 * A table of PRODUCT rows with the sum of AMOUNT: pen 10+5 = 15, ink 7+3 = 10, pad 4, total
	 * 29.
	 */
	private static final String TABLE = "{type: 0, id: 'sales', title: 'Sales', pos: {x: 0, y: 0}, size: {width: 300, height: 200}, data: {fields: {"
			+ "row: [[{text: 'PRODUCT', dbName: 'shop', table: 'ORDERS'}]], sumary: [[{text: 'AMOUNT', dbName: 'shop', table: 'ORDERS', funname: 'sum'}]]}}}";
	/**
	 * Sums AMOUNT by customer NAME across the CUSTOMERS to ORDERS relation, drawn as a chart.
	 */
	private static final String CHART = "{type: 1, id: 'buyers', pos: {x: 320, y: 0}, size: {width: 300, height: 200}, data: {fields: {"
			+ "row: [[{text: 'NAME', dbName: 'shop', table: 'CUSTOMERS'}]], sumary: [[{text: 'AMOUNT', dbName: 'shop', table: 'ORDERS', funname: 'sum'}]]}},"
			+ " chart: {chartContent: 'XYScatterPlot', chartType: 0}}";
	/**
	 * A selector of the customers' cities, so Paris shows once and Rome once.
	 */
	private static final String SELECTOR = "{type: 3, id: 'cities', pos: {x: 0, y: 220}, size: {width: 300, height: 100}, data: {fields: {"
			+ "row: [[{text: 'CITY', dbName: 'shop', table: 'CUSTOMERS'}]]}}}";
	/**
	 * A text widget with no title.
	 */
	private static final String TEXT = "{type: 2, id: 'note2', pos: {x: 320, y: 220}, size: {width: 200, height: 50}, data: 'Figures in euros'}";

	private static long admin() {
		return UserControl.getInstance().getSuperManagerID();
	}

	/**
	 * @return what the service answers the super manager's request
	 */
	private static String call(String sessionID, String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		// The session id goes first, as its own name and value pair, ahead of the cmd's
		// parameters.
		String[] all = new String[parameters.length + 2];
		System.arraycopy(parameters, 0, all, 2, parameters.length);
		all[0] = "sessionID";
		all[1] = sessionID;
		new BIService().process(TestEnv.requestAs(admin(), "admin", all), TestEnv.response(body, new HashMap<String, Object>()), "fr_bi_design", sessionID);
		return body.toString();
	}

	private static BIOB sales() {
		// Getting the manager first loads the packages, so the BIOB row of "sales" exists when it
		// is looked up.
		BIDataSourceManager.getInstance();
		return (BIOB) BIOB.getDaoAccess().findByKey("name", "sales").get(0);
	}

	/**
	 * @return a design session of the book "sales", made as bi_init_pane makes it past the prompt
	 */
	private static String design() throws Exception {
		BIShop.open();
		// Waits for the package, so that the session gets its tables and relations.
		BIShop.loaded("sales");
		HttpServletRequest req = TestEnv.requestAs(admin(), "admin");
		String sessionID = SessionDealWith.generateSessionID(req, null, new BIWeblet(sales()));
		((BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID)).setBaseBITableDataPackage(BIDataSourceManager.getInstance().getBITableDataPackage("sales"));
		return sessionID;
	}

	@Test
	public void theDesignPageAsksForRegistrationAndRefusesAUserWithoutTheBook() throws Exception {
		BIShop.open();
		StringWriter body = new StringWriter();
		BIPaneInitAction.dealWidthWeblet(TestEnv.requestAs(admin(), "admin"), TestEnv.response(body, new HashMap<String, Object>()), new BIWeblet(sales()));
		// The page shows this notice instead of the design page.
		assertTrue(body.toString(), body.toString().contains("holds no valid licence"));
		try {
			// bob, user 7, holds no role that gives the book, so bi_init_pane must throw.
			new BIService().process(TestEnv.requestAs(7, "bob", "cmd", "bi_init_pane", "id", String.valueOf(sales().getId())), TestEnv.response(body, new HashMap<String, Object>()), "fr_bi_design", null);
			fail();
		} catch (RuntimeException e) {
			// the user's roles do not give the book
		}
	}

	@Test
	public void aReportOfATableAndAChartIsBuiltSavedAndDeleted() throws Exception {
		String sessionID = design();
		String html = call(sessionID, "cmd", "bi_report", "reportIndex", "0", "config", "{widgets: [" + TABLE + ", " + CHART + ", " + SELECTOR + ", " + TEXT + "], filter: []}");
		assertTrue(html, html.startsWith("<div class=\"sheet-container\">"));
		// The regex checks order on the page: the table's title, then each product with its sum,
		// then the total 29, then the chart as an image, then the selector's cities.
		assertTrue(html, html.matches("(?s).*blockName=\"sales\".*>Sales<.*>pen<.*>15<.*>ink<.*>10<.*>pad<.*>4<.*>29<.*blockName=\"buyers\".*<img.*valueText=\"Paris\".*valueText=\"Rome\".*"));
		assertTrue(html, html.contains("sortField=\"PRODUCT\""));
		assertTrue("a text without a title", html.matches("(?s).*blockName=\"note2\".*>Figures in euros<.*"));
		// bi_more_table on the widget "sales" answers a bare table that still holds pen and the
		// total 29.
		String more = call(sessionID, "cmd", "bi_more_table", "id", "sales", "x", "1", "y", "1");
		assertTrue(more, more.matches("(?s)<table.*>pen<.*>29<.*"));

		String config = "{widgets: [" + TABLE + "]}";
		// An id of "null" makes a new report, and the answer is the new node's id.
		long id = Long.parseLong(call(sessionID, "cmd", "module_addbireport", "reportName", "weekly", "id", "null", "reportConfig", config));
		BIReportNode node = SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodeById(id);
		assertEquals("weekly", node.getReportName());
		assertEquals(sales().getId(), node.getBid());
		// The report file is kept under the server path, in bi/<user id>/, at the node's path.
		File file = new File(new File(new File(com.fr.base.FRContext.getCurrentEnv().getPath(), "bi"), String.valueOf(admin())), node.getPath());
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("PRODUCT"));
		// A new report is not shared and has no share targets.
		assertEquals("{\"ids\":[],\"share\":false,\"items\":[]}", call(sessionID, "cmd", "bi_get_share_list", "id", String.valueOf(id)));

		// Deleting a report needs no session id.
		call(null, "cmd", "module_deletebireport", "id", String.valueOf(id));
		assertFalse(file.exists());
		// Once the report is gone, the share list answers empty text.
		assertEquals("", call(sessionID, "cmd", "bi_get_share_list", "id", String.valueOf(id)));
	}

	@Test
	public void theFieldsOfThePackageAndTheValuesOfAField() throws Exception {
		String sessionID = design();
		String fields = call(sessionID, "cmd", "bi_init_fields");
		assertTrue(fields, fields.matches(".*\"sumary\":\\[.*\"text\":\"AMOUNT\".*"));
		assertTrue(fields, fields.matches(".*\"table\":\"CUSTOMERS\".*\"text\":\"CITY\".*"));
		String values = call(sessionID, "cmd", "bi_get_field_data", "dbName", "shop", "table", "ORDERS", "field", "PRODUCT");
		// ORDERS has five rows but only three distinct products.
		assertEquals(3, new com.fr.base.core.json.JSONArray(values).length());
		assertTrue(values, values.contains("\"pen\"") && values.contains("\"ink\"") && values.contains("\"pad\""));
	}

	@Test
	public void anABCModelGivesTheWidgetsOfItsFields() throws Exception {
		String sessionID = design();
		assertEquals("[{\"description\":\"ABC\",\"type\":0}]", call(sessionID, "cmd", "bi_get_models"));
		// The ABC model, type 0, takes two settings, Name and Value, filled in order by the two
		// fields given to bi_parse_model_json below.
		assertEquals("[{\"name\":\"Name\",\"type\":1},{\"name\":\"Value\",\"type\":0}]", call(sessionID, "cmd", "bi_get_model_settings", "type", "0"));
		assertTrue(call(sessionID, "cmd", "bi_advice_fields", "type", "0").contains("\"text\":\"AMOUNT\""));
		String widgets = call(sessionID, "cmd", "bi_parse_model_json", "type", "0", "config",
				"{fields: [{value: [{text: 'PRODUCT', dbName: 'shop', table: 'ORDERS'}]}, {value: [{text: 'AMOUNT', dbName: 'shop', table: 'ORDERS'}]}]}");
		// The widgets that bi_parse_model_json returns feed bi_report as they are: an ABC table
		// with pen's 15, then a chart.
		String html = call(sessionID, "cmd", "bi_report", "reportIndex", "0", "config", "{widgets: " + widgets + "}");
		assertTrue(html, html.matches("(?s).*blockName=\"abc_table\".*>pen<.*>15<.*blockName=\"abc_chart\".*"));
	}
}

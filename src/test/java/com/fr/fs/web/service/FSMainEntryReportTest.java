/*
 * Drives FSMainService.process with op fs_main for each kind of catalogue entry and checks what
 * the response body carries. Each test first stores an entry through save, whose returned string
 * is passed as the id parameter, then calls call as a given user ID and inspects the written page,
 * often through cells, which flattens the data cells into one line of text. setUp builds a new
 * environment per test and copies orders.cpt into its reportlets folder, so entries naming that
 * template can run. The self-service test also writes its own data source and reopens the
 * environment before saving its entry.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.test.TestEnv;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.URLEntry;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * op=fs_main opens the catalogue's entries as report pages (cmd=entry_report) and keeps self-service
 * reports (cmd=module_addadhocreport, cmd=adhoc_report).
 */
public class FSMainEntryReportTest {
	/**
	 * User ID passed for the calls the tests expect to succeed; the refusals use the IDs 7 and 8
	 * instead.
	 */
	private static final long SUPER = -999;
	/**
	 * Root of the environment made for the current test; later tests write chart.cpt, notes.txt
	 * and a resources folder beneath it.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = TestEnv.newEnv();
		File reportlets = new File(dir, "reportlets");
		reportlets.mkdirs();
		// Entries name templates relative to this reportlets folder, as webletPath:'orders.cpt'
		// does.
		Files.copy(getClass().getResourceAsStream("orders.cpt"), new File(reportlets, "orders.cpt").toPath());
	}

	/**
	 * Runs one fs_main request as the given user, named u followed by the ID, e.g. u7; parameters
	 * alternate names and values. The response writes into a StringWriter, so only text output is
	 * captured and the header map is dropped, which is why the download test builds its own
	 * response.
	 */
	static String call(long userID, String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		new FSMainService().process(TestEnv.requestAs(userID, "u" + userID, parameters), TestEnv.response(body, new HashMap<String, Object>()), "fs_main", null);
		return body.toString();
	}

	/**
	 * Fills the entry from the JSON, stores it, and returns its type followed directly by its ID
	 * with no separator, the string the tests pass as the id parameter of entry_report.
	 */
	private static String save(Entry entry, String json) throws Exception {
		entry.parseJSON(new JSONObject(json));
		EntryControl.getInstance().saveOrUpdateEntry(entry);
		return entry.getEntryType() + "" + entry.getId();
	}

	/**
	 * @return the texts of the page's cells, in the order they are written, a | between them
	 */
	static String cells(String page) {
		// Matches only td elements that open with hv="true" and hold no nested tags, so cells
		// whose id or other markup comes before hv are left out.
		Matcher values = Pattern.compile("<td hv=\"true\"[^>]*>([^<]*)</td>").matcher(page);
		StringBuilder text = new StringBuilder();
		while (values.find()) {
			// The bar goes before every value but the first, so values a and b give a|b, and a
			// page with no match gives an empty string.
			text.append(text.length() == 0 ? "" : "|").append(values.group(1));
		}
		return text.toString();
	}

	@Test
	public void aReportletEntryShowsItsTemplateRunAsATableOnceForTheSameParameters() throws Exception {
		String id = save(new ReportletEntry(), "{text:'Orders', webletPath:'orders.cpt', showType:2}");
		String page = call(SUPER, "cmd", "entry_report", "id", id, "ftext", "Orders");
		assertTrue(page.contains("<title>Orders</title>"));
		// Region, product and amount headers, then north and south each named once over two
		// products, then the total 60 = 10 + 20 + 30.
		assertEquals("Region|Product|Amount|north|apples|10|pears|20|south|apples|30|Total|60", cells(page));
		// The region cell A2 spans the two product rows, which is why cells lists north only once.
		assertTrue(page.contains("<td rowSpan=\"2\" id=\"A2-0-0\">"));
		assertTrue(page.contains("1 / 1"));
		// Session IDs differ between calls, so data-session attributes and sessionID values are
		// removed from both pages; everything else must match exactly for a second request with
		// the same parameters.
		assertEquals(page.replaceAll("data-session=\"[^\"]*\"|sessionID=[^&\"]*", ""),
				call(SUPER, "cmd", "entry_report", "id", id, "ftext", "Orders").replaceAll("data-session=\"[^\"]*\"|sessionID=[^&\"]*", ""));
	}

	@Test
	public void aCellHoldingAChartShowsItsPicture() throws Exception {
		Files.copy(getClass().getResourceAsStream("chart.cpt"), new File(dir, "reportlets/chart.cpt").toPath());
		String page = call(SUPER, "cmd", "entry_report", "id", save(new ReportletEntry(), "{text:'Chart', webletPath:'chart.cpt', showType:2}"));
		// (?s) lets .* cross line breaks, and [^/]* forbids any closing tag between the start of
		// cell A5 and the img tag, so the base64 PNG must sit inside that cell.
		assertTrue(page.matches("(?s).*<td id=\"A5-0-0\">[^/]*<img src=\"data:image/png;base64,.*"));
	}

	@Test
	public void aWriteEntryAnswersCellsWithTheirPlacesAndWidgets() throws Exception {
		String id = save(new ReportletEntry(), "{text:'Orders', webletPath:'orders.cpt', showType:0}");
		String page = call(SUPER, "cmd", "entry_report", "id", id);
		// With showType 0 each cell carries zero-based row and col (C2 is row 1, col 2) and, when
		// it has one, its widget as JSON in the widget attribute.
		Matcher cell = Pattern.compile("<td id=\"C2-0-0\" row=\"1\" col=\"2\" widget=\"([^\"]*)\"").matcher(page);
		assertTrue(cell.find());
		// The quotes inside the attribute come escaped as &quot; and are restored before parsing.
		JSONObject widget = new JSONObject(cell.group(1).replace("&quot;", "\""));
		assertEquals("amount", widget.getString("widgetName"));
		// 10 is the amount of the first data row, north apples.
		assertEquals(10, widget.getInt("value"));
		// A5, at row 4 and col 0, carries fmt T and no widget attribute.
		assertTrue(page.contains("<td id=\"A5-0-0\" row=\"4\" col=\"0\" fmt=\"T\">"));
	}

	@Test
	public void aURLEntryAnswersItsAddressAndAnEntryNotOpenedIsRefused() throws Exception {
		// A URL entry answers with its address as the whole body.
		String url = save(new URLEntry(), "{text:'Site', url:'http://example.test/a'}");
		assertEquals("http://example.test/a", call(SUPER, "cmd", "entry_report", "id", url));
		String report = save(new ReportletEntry(), "{text:'Orders', webletPath:'orders.cpt', showType:1}");
		try {
			// User 7 was given no role here, so process throws NoPrivilegeException instead of
			// writing a page.
			call(7, "cmd", "entry_report", "id", report);
			fail("only a user whose roles open the entry sees it");
		} catch (NoPrivilegeException e) {
			// refused
		}
	}

	@Test
	public void aFileEntryOfAnyOtherKindIsDownloaded() throws Exception {
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "a,b\n1,2\n".getBytes("UTF-8"));
		// Built with JSONObject so that the absolute path is quoted and escaped, backslashes
		// included.
		String id = save(new FileEntry(), new JSONObject().put("text", "Notes.txt").put("path", notes.getAbsolutePath()).toString());
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final Map<String, Object> headers = new HashMap<String, Object>();
		// One-element array so the lambda can record which of getWriter and getOutputStream was
		// asked for first.
		final String[] taken = new String[1];
		// The proxy records headers and written bytes, and, as the servlet API requires, refuses
		// getWriter after getOutputStream and the reverse with IllegalStateException; any other
		// call does nothing.
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletResponse.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("getWriter") || name.equals("getOutputStream")) {
				if (taken[0] != null && !taken[0].equals(name)) {
					throw new IllegalStateException(taken[0]);
				}
				taken[0] = name;
				return name.equals("getWriter") ? new PrintWriter(new StringWriter()) : new ServletOutputStream() {
					public void write(int b) {
						bytes.write(b);
					}

					public boolean isReady() {
						return true;
					}

					public void setWriteListener(WriteListener listener) {
					}
				};
			}
			if (name.equals("setHeader") || name.equals("setContentType")) {
				// setHeader is keyed by header name and setContentType under type; in both the
				// value is the last argument.
				headers.put(name.equals("setHeader") ? (String) args[0] : "type", args[args.length - 1]);
			}
			return null;
		});
		new FSMainService().process(TestEnv.requestAs(SUPER, "admin", "cmd", "entry_report", "id", id), res, "fs_main", null);
		// The download is named after the entry's text, Notes.txt, not after the file on disk,
		// notes.txt.
		assertEquals("attachment;filename=\"Notes.txt\"", headers.get("Content-Disposition"));
		assertEquals("application/x-download", headers.get("type"));
		// The bytes written must equal the file's content exactly.
		assertEquals("a,b\n1,2\n", bytes.toString("UTF-8"));
	}

	@Test
	public void aSelfServiceAnalysisIsSavedAsAResultOrADesignAndOpenedAgain() throws Exception {
		File resources = new File(dir, "resources");
		resources.mkdirs();
		// An embedded table people with columns name and city and the two rows Ann/Oslo and
		// Bo/Rome.
		Files.write(new File(resources, "datasource.xml").toPath(), ("<DatasourceManager><TableData name=\"people\" class=\"com.fr.data.impl.EmbeddedTableData\">"
				+ "<Columns><C name=\"name\" class=\"java.lang.String\"/><C name=\"city\" class=\"java.lang.String\"/></Columns>"
				+ "<Rows><R><V>Ann</V><V>Oslo</V></R><R><V>Bo</V><V>Rome</V></R></Rows></TableData></DatasourceManager>").getBytes("UTF-8"));
		// Reopened so the environment reads the data source written above.
		TestEnv.reopen(dir);
		String analysis = save(new AnalysisEntry(), "{text:'People', tableDataName:'people'}");
		String page = call(SUPER, "cmd", "entry_report", "id", analysis);
		assertEquals("name|city|Ann|Oslo|Bo|Rome", cells(page));
		Matcher session = Pattern.compile("data-session=\"([^\"]*)\"").matcher(page);
		// The session of the analysis page, which the type 0 save below takes its report from.
		session.find();
		// Type 0 saves from an open session; the body answered is the new report's id.
		String result = call(SUPER, "cmd", "module_addadhocreport", "type", "0", "reportName", "people", "sessionID", session.group(1));
		assertEquals("name|city|Ann|Oslo|Bo|Rome", cells(call(SUPER, "cmd", "adhoc_report", "id", result)));
		// Type 1 saves from a configuration instead: view people with only the city column.
		String design = call(SUPER, "cmd", "module_addadhocreport", "type", "1", "reportName", "cities", "reportConfig", "{viewname:'people', columns:['city']}");
		assertEquals("city|Oslo|Rome", cells(call(SUPER, "cmd", "adhoc_report", "id", design)));
		// A session that does not exist answers -1 instead of an id.
		assertEquals("-1", call(SUPER, "cmd", "module_addadhocreport", "type", "0", "reportName", "x", "sessionID", "gone"));
		// User 7 saves a report and can open it; user 8, who did not save it, is refused it.
		String own = call(7, "cmd", "module_addadhocreport", "type", "1", "reportName", "mine", "reportConfig", "{viewname:'people', columns:['city']}");
		assertEquals("city|Oslo|Rome", cells(call(7, "cmd", "adhoc_report", "id", own)));
		try {
			call(8, "cmd", "adhoc_report", "id", own);
			fail("a user's self-service report is his own");
		} catch (NoPrivilegeException e) {
			// refused
		}
	}
}

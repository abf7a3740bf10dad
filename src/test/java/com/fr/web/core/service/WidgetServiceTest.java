/*
 * Before each test, a write-mode session is created for a reportlet that always returns
 * widgets.cpt, with owner=alice on the request. options() asks the widget service for the options
 * of the widget in column 1 of a given row of report 0, and texts() flattens the returned tree
 * JSON for comparison. The tests cover combo options filtered by dependence, tree levels,
 * children, filtering and paging, the independence of a cloned tree, and the default values and
 * hyperlink parameters written into the filled page.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.form.ui.TreeEditor;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.test.TestEnv;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/**
 * The widgets of a page to fill in: their options asked for through op=widget, their worked out
 * values in the page, and the hyperlinks of the page's cells worked out.
 */
public class WidgetServiceTest {
	/**
	 * Created in setUp and shared by the widget requests and the page test.
	 */
	private String sessionID;

	@Before
	public void setUp() throws Exception {
		final WorkBook book = new WorkBook();
		book.readStream(getClass().getResourceAsStream("widgets.cpt"));
		// The reportlet ignores the request and always hands back the one book read above;
		// Policy4Write makes the session a page to fill in.
		Reportlet reportlet = new Reportlet() {
			public TemplateWorkBook createReport(ReportletRequest req) {
				return book;
			}

			protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
				return new ShowWorkBookPolicy.Policy4Write();
			}
		};
		// The owner=alice parameter on this request is what the parameter-default widget later
		// shows as its value.
		sessionID = SessionDealWith.generateSessionID(TestEnv.request("owner", "alice"), null, reportlet);
	}

	private String options(int row, String... parameters) throws Exception {
		// The first six entries are fixed name/value pairs: report 0, column 1 and the given row;
		// callers' pairs follow them.
		String[] all = new String[parameters.length + 6];
		System.arraycopy(new String[]{"reportIndex", "0", "column", "1", "row", String.valueOf(row)}, 0, all, 0, 6);
		System.arraycopy(parameters, 0, all, 6, parameters.length);
		StringWriter body = new StringWriter();
		new WidgetService().process(TestEnv.request(all), TestEnv.response(body, new HashMap<String, Object>()), "widget", sessionID);
		return body.toString();
	}

	/**
	 * Recursive: a node with ChildNodes adds its children's texts in parentheses, e.g.
	 * "Europe(Norway,Italy)".
	 */
	private static String texts(JSONArray nodes) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			text.append(i == 0 ? "" : ",").append(node.getString("text"));
			if (node.has("ChildNodes")) {
				text.append("(").append(texts(node.getJSONArray("ChildNodes"))).append(")");
			}
		}
		return text.toString();
	}

	@Test
	public void aComboAnswersItsOptionsOnlyThoseOfTheValueItDependsOnWhenOneIsGiven() throws Exception {
		// Row 0 returns its options as a plain JSON array of text/value pairs.
		assertEquals("[{\"text\":\"North\",\"value\":\"north\"},{\"text\":\"South\",\"value\":\"south\"}]", options(0));
		assertEquals("apples,pears,plums", texts(new JSONArray(options(1))));
		// The dependence parameter is JSON naming the value the combo depends on; with AREA south
		// only plums remain.
		assertEquals("plums", texts(new JSONArray(options(1, "dependence", "{AREA:'south'}"))));
		// Row 6's parameter is named like a column of its rows, and the options are still filtered
		// by it.
		assertEquals("a parameter named as a column of the rows", "Rome,Milan", texts(new JSONArray(options(6, "dependence", "{NATION:'IT'}"))));
	}

	@Test
	public void aTreeAnswersALevelThenANodesChildrenThenWhatTheFilterFindsByPages() throws Exception {
		assertEquals("Europe,Asia", texts(new JSONArray(options(2))));
		// Given a node's id and value, the tree answers only that node's children, whose ids
		// extend the parent's, e.g. "1-2".
		JSONArray europe = new JSONArray(options(2, "id", "1", "value", "Europe"));
		assertEquals("Norway,Italy", texts(europe));
		assertEquals("1-2", europe.getJSONObject(1).getString("id"));
		// A filter returns matches together with their ancestors and siblings; only the branch
		// holding a match is marked expanded.
		JSONArray found = new JSONArray(options(2, "filter", "Japan"));
		assertEquals("Europe(Norway,Italy),Asia(Japan)", texts(found));
		assertEquals(true, found.getJSONObject(1).getBoolean("expand"));
		assertEquals(false, found.getJSONObject(0).getBoolean("expand"));
		// Filtered results come in pages of limitIndex from startIndex: each page of three holds
		// one parent and two of its matching children.
		assertEquals("north(apples,pears)", texts(new JSONArray(options(5, "filter", "p", "startIndex", "0", "limitIndex", "3"))));
		assertEquals("south(plums,apricots)", texts(new JSONArray(options(5, "filter", "p", "startIndex", "3", "limitIndex", "3"))));
	}

	@Test
	public void aCopyOfATreeIsSetApart() throws Exception {
		// Setting options on the clone must leave the original's multiple selection and ajax flags
		// false.
		TreeEditor tree = new TreeEditor();
		TreeEditor copy = (TreeEditor) tree.clone();
		copy.setMultipleSelection(true);
		copy.setAjax(true);
		assertEquals(false, tree.isMultipleSelection());
		assertEquals(false, tree.isAjax());
	}

	@Test
	public void thePageShowsWorkedOutDefaultValuesAndHyperlinks() throws Exception {
		ReportSessionIDInfor session = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
		StringWriter body = new StringWriter();
		WebletDealWith.writeReportPage(TestEnv.request(), TestEnv.response(body, new HashMap<String, Object>()), session);
		// Quotes in attributes are entity-escaped, so they are unescaped before matching the JSON
		// inside them.
		String page = body.toString().replace("&quot;", "\"");
		// Reads the value in the controlAttr JSON of the element whose id is B2-0-0.
		Matcher product = Pattern.compile("id=\"B2-0-0\"[^>]*\"controlAttr\":\\{[^}]*\"value\":\"([^\"]*)\"").matcher(page);
		product.find();
		assertEquals("a formula default", "apples", product.group(1));
		assertEquals("a parameter default, by the widget's name in any case", true, page.contains("\"controlAttr\":{\"value\":\"alice\"}"));
		// A worked-out hyperlink parameter is written into the page as a number, not a string.
		assertEquals(true, page.contains("\"parameters\":{\"n\":42}"));
	}
}

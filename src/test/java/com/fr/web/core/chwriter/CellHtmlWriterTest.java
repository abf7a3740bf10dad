/*
 * Reads a one-sheet workbook from XML with a single style, wraps it in a Reportlet that returns
 * the given policy, and opens a session for it from a fake request. It then writes page 0 through
 * that policy into a div and checks the HTML text.
 */
package com.fr.web.core.chwriter;

import com.fr.base.core.html.Tag;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Result cells written as the tds of a report page by the cell writer of each way of showing it.
 */
public class CellHtmlWriterTest {

	private static String write(String cells, final ShowWorkBookPolicy policy, String... parameters) throws Exception {
		final WorkBook book = new WorkBook();
		// The style list holds one style, index 0, whose background the first test expects as
		// rgb(255,255,0).
		book.readStream(new ByteArrayInputStream(("<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"s\"><CellElementList>" + cells
				+ "</CellElementList></Report><StyleList><Style><Background name=\"com.fr.base.background.ColorBackground\" color=\"-256\"/></Style></StyleList></WorkBook>").getBytes("UTF-8")));
		Reportlet reportlet = new Reportlet() {
			public TemplateWorkBook createReport(ReportletRequest req) {
				return book;
			}

			protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
				return policy;
			}
		};
		HttpServletRequest req = TestEnv.request(parameters);
		ReportSessionIDInfor session = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(SessionDealWith.generateSessionID(req, null, reportlet));
		Tag page = new Tag("div");
		policy.writeReport(page, session.getReport2Show(0), 0, new ReportRepositoryDeal(req, session, 96), 1);
		return page.toString();
	}

	@Test
	public void aViewedCellSpansItsPlacesWithItsBackgroundLinksAndHTMLWithoutScripts() throws Exception {
		// A1 spans two columns, uses style 0 and has a JavaScript link with parameter p = 1. A2
		// holds HTML text that includes a script and is shown as HTML.
		String html = write("<C c=\"0\" r=\"0\" cs=\"2\" s=\"0\"><O t=\"S\">Title</O><NameJavaScriptGroup><NameJavaScript name=\"go\">"
				+ "<JavaScript class=\"com.fr.base.js.JavaScriptImpl\"><Parameter name=\"p\"><O t=\"I\">1</O></Parameter><Content>alert(p)</Content></JavaScript>"
				+ "</NameJavaScript></NameJavaScriptGroup></C>"
				+ "<C c=\"0\" r=\"1\"><O t=\"S\">&lt;b&gt;x&lt;/b&gt;&lt;script&gt;bad()&lt;/script&gt;</O><CellGUIAttr showAsHTML=\"true\"/></C>",
				new ShowWorkBookPolicy.Policy4PageNoPBP());
		// The link gives the td the class celink, and the id is made from the cell name and two
		// zeros.
		assertTrue(html, html.contains("<td class=\"celink\" colSpan=\"2\" id=\"A1-0-0\" style=\"background-color:rgb(255,255,0);\">"));
		// The link is written as JSON inside onclick, with its quotes escaped as &quot;.
		assertTrue(html, html.contains("onclick=\"FR.doHyperlink(event||window.event, [{") && html.contains("&quot;content&quot;:&quot;alert(p)&quot;")
				&& html.contains("&quot;parameters&quot;:{&quot;p&quot;:1}"));
		assertTrue(html, html.contains(">Title</td>"));
		assertTrue(html, html.contains("<b>x</b></td>"));
		// The markup of A2 is kept but its script is dropped.
		assertFalse(html, html.contains("bad()"));
	}

	@Test
	public void aFormCellWritesItsWidgetWithTheParameterOfItsNameWhenItHasNoValue() throws Exception {
		// The date editor has no value of its own, so it takes the request parameter with its
		// name, day. The two tree buttons differ only in sons.
		String html = write("<C c=\"0\" r=\"0\"><Widget class=\"com.fr.form.ui.DateEditor\" widgetName=\"day\"/></C>"
				+ "<C c=\"1\" r=\"0\"><Widget class=\"com.fr.report.web.button.form.TreeNodeToogleButton\" widgetName=\"node\"/></C>"
				+ "<C c=\"2\" r=\"0\"><Widget class=\"com.fr.report.web.button.form.TreeNodeToogleButton\" widgetName=\"parent\" sons=\"A2,A3\"/></C>",
				new ShowWorkBookPolicy.Policy4Form(), "day", "2026-12-12");
		assertTrue(html, html.contains("&quot;widgetName&quot;:&quot;day&quot;") && html.contains("&quot;value&quot;:&quot;2026-12-12&quot;"));
		// A tree button without sons gets the class no-child, and the one with sons writes them as
		// a JSON array.
		assertTrue(html, html.contains("<td class=\"no-child\" id=\"B1-0-0\""));
		assertTrue(html, html.contains("<td id=\"C1-0-0\" sons=\"[&quot;A2&quot;,&quot;A3&quot;]\""));
	}
}

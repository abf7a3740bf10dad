package com.fr.web.core.service;

import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.CodeUtils;
import com.fr.main.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.core.analysis.ElementScriptRunner;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.script.Calculator;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.Weblet;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a weblet: makes its session, then writes the page of the session's result, each sheet
 * written the way the session's policy says (page __pn__ of a policy that shows pages).
 */
public class WebletDealWith {
	static final String PAGE = "/com/fr/web/core/report.html";

	private WebletDealWith() {
	}

	/**
	 * @param sessionExists passed on by the callers, all of which show a new session
	 */
	public static void dealWithWeblet(HttpServletRequest req, HttpServletResponse res, Weblet weblet, boolean sessionExists) throws Exception {
		// The new session is read back by id, which also marks it as used now.
		String sessionID = SessionDealWith.generateSessionID(req, res, weblet);
		writeReportPage(req, res, (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID));
	}

	/**
	 * Works out the formulas of the hyperlinks of the sheet's floating elements and cells, and the
	 * scripts and dependences of its cells' widgets, against the sheet's cells.
	 */
	private static void runScripts(ResultElementCase sheet, Calculator calculator) {
		SimpleColumnRowNameSpace cells = new SimpleColumnRowNameSpace(sheet);
		// The namespace is removed in finally, so the shared calculator does not keep this sheet's
		// cells after a failure.
		calculator.pushNameSpace(cells);
		try {
			ElementScriptRunner.runFloatHyperlinks(sheet, calculator);
			for (Iterator it = sheet.cellIterator(); it.hasNext();) {
				CellElement cell = (CellElement) it.next();
				ElementScriptRunner.runCellScripts(cell, calculator, cell instanceof WidgetAttrElem, false);
			}
		} finally {
			calculator.removeNameSpace(cells);
		}
	}

	static void writeReportPage(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor session) throws Exception {
		Repository repo = new ReportRepositoryDeal(req, session, 96);
		ResultWorkBook book = session.getWorkBook2Show();
		// req is null when the analysis page is written; then, as when __pn__ is missing, page 1
		// is shown.
		String pn = req == null ? null : WebUtils.getHTTPRequestParameter(req, "__pn__");
		Tag content = new Tag("div");
		for (int i = 0; i < book.getReportCount(); i++) {
			// Only element-case sheets have their scripts run; other sheets are written as they
			// are.
			if (book.getResultReport(i) instanceof ResultElementCase) {
				runScripts((ResultElementCase) book.getResultReport(i), repo.getCalculator());
			}
			// The sheet name is HTML-encoded because it comes from the template.
			Tag sheet = new Tag("div").cls("fr-sheet").sub(new Tag("h2").sub(new TextHtml(CodeUtils.htmlEncode(book.getReportName(i)))));
			session.getPolicy().writeReport(sheet, book.getResultReport(i), i, repo, pn == null ? 1 : Integer.parseInt(pn));
			content.sub(sheet);
		}
		Map map = new HashMap();
		// Title and sheet names are encoded; the content tag is handed to the template as built.
		map.put("title", CodeUtils.htmlEncode(session.getWebTitle()));
		map.put("sessionID", session.getSessionID());
		map.put("content", content);
		WebUtils.writeOutTemplate(PAGE, res, map);
	}
}

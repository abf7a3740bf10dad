package com.fr.web.core;

import com.fr.main.FineBook;
import com.fr.main.ResultWorkBook;
import com.fr.main.TemplateWorkBook;
import com.fr.report.ResultReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The session of a report: the template (or the result) it shows, the result its policy gives of
 * the template with the session's parameters, made on first use, and the page's titles.
 */
public class ReportSessionIDInfor extends SessionIDInfor {
	private final FineBook contextBook;
	private final String reportletTitle;
	private final String reportTitle;
	private final ShowWorkBookPolicy policy;
	/**
	 * Null until first asked for, or after release. Set at once when the session is made from a
	 * result.
	 */
	private ResultWorkBook workBook2Show;

	public ReportSessionIDInfor(String sessionID, Map parameterMap, TemplateWorkBook book, String reportletTitle, String reportTitle, ShowWorkBookPolicy policy) {
		this(sessionID, parameterMap, (FineBook) book, reportletTitle, reportTitle, policy);
	}

	public ReportSessionIDInfor(String sessionID, Map parameterMap, ResultWorkBook book, String reportletTitle, String reportTitle, ShowWorkBookPolicy policy) {
		this(sessionID, parameterMap, (FineBook) book, reportletTitle, reportTitle, policy);
		// Given a result, the session shows that and never runs the policy.
		this.workBook2Show = book;
	}

	private ReportSessionIDInfor(String sessionID, Map parameterMap, FineBook book, String reportletTitle, String reportTitle, ShowWorkBookPolicy policy) {
		this.sessionID = sessionID;
		// Copied, so later changes to the caller's map do not change the parameters the session
		// runs with. A null map runs with none.
		this.parameterMap4Execute = parameterMap == null ? new HashMap() : new HashMap(parameterMap);
		this.contextBook = book;
		this.reportletTitle = reportletTitle;
		this.reportTitle = reportTitle;
		this.policy = policy;
	}

	/**
	 * @return the template the session shows, or the result when it was given one
	 */
	public FineBook getContextBook() {
		return contextBook;
	}

	public ShowWorkBookPolicy getPolicy() {
		return policy;
	}

	/**
	 * @return the result the session shows: the result it was given, else the template run the
	 * way its policy says, once
	 */
	public synchronized ResultWorkBook getWorkBook2Show() {
		if (workBook2Show == null) {
			workBook2Show = policy.show((TemplateWorkBook) contextBook, parameterMap4Execute);
		}
		return workBook2Show;
	}

	public ResultReport getReport2Show(int index) {
		return getWorkBook2Show().getResultReport(index);
	}

	public String getWebTitle() {
		// The reportlet's title comes first, then the report's; with neither, the title is empty.
		return reportletTitle != null ? reportletTitle : reportTitle != null ? reportTitle : "";
	}

	/**
	 * Drops the result. For a session made from a template, the next getWorkBook2Show runs it
	 * again.
	 */
	public synchronized void release() {
		workBook2Show = null;
	}
}

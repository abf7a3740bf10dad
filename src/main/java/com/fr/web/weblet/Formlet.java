/*
 * Base of a form entry. Subclasses supply the workbook, and this class wraps it in a
 * ReportSessionIDInfor with the form show policy. It reports itself as a form, not a chart, that
 * occupies a session, and hands each request to FormletDealWith.
 */
package com.fr.web.weblet;

import com.fr.main.TemplateWorkBook;
import com.fr.web.AbstractReportletRequest;
import com.fr.web.ReportletRequest;
import com.fr.web.Weblet;
import com.fr.web.WebletException;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.FormletDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The entry of a form: a template whose cells hold the widgets a user fills in, shown as a form.
 */
public abstract class Formlet implements Weblet {

	/**
	 * Builds the workbook from the request first, then passes the reportletTitle parameter, the
	 * title taken from the request, and Policy4Form as the show policy.
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		return new ReportSessionIDInfor(sessionIDName, parameterMap, createReport(AbstractReportletRequest.getInstance(req)),
				WebUtils.getHTTPRequestParameter(req, "reportletTitle"), WebUtils.getReportTitleFromRequest(req), new ShowWorkBookPolicy.Policy4Form());
	}

	/**
	 * Each call gives the workbook that one new session shows.
	 */
	public abstract TemplateWorkBook createReport(ReportletRequest req) throws WebletException;

	public boolean isForm() {
		return true;
	}

	public boolean isChart() {
		return false;
	}

	public boolean isSessionOccupy() {
		return true;
	}

	/**
	 * Hands the request, the response and this formlet to FormletDealWith.
	 */
	public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
		FormletDealWith.dealWithFormlet(req, res, this);
	}
}

package com.fr.web;

import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * A reportlet request over a request of the servlet.
 */
public abstract class AbstractReportletRequest implements ReportletRequest {

	public static ReportletRequest getInstance(final HttpServletRequest req) {
		return new AbstractReportletRequest() {
			public Object getParameter(String name) {
				// Without a servlet request, every parameter reads as null rather than failing.
				return req == null ? null : WebUtils.getHTTPRequestParameter(req, name);
			}
		};
	}
}

package com.fr.web;

import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The repository of a page that shows a session, for the request that asks for it.
 */
public class ReportRepositoryDeal implements Repository {
	private final HttpServletRequest req;
	private final SessionIDInfor session;
	private final int resolution;
	private Calculator calculator;

	public ReportRepositoryDeal(HttpServletRequest req, SessionIDInfor session, int resolution) {
		this.req = req;
		this.session = session;
		this.resolution = resolution;
	}

	/**
	 * @return the browser of the request; one of no kind the page knows when there is no request
	 */
	public Browser getBrowser() {
		// With no request, the Browser gets an empty user agent and does not count as quirks mode.
		return new Browser(req == null ? null : req.getHeader("User-Agent"));
	}

	public int getResolution() {
		return resolution;
	}

	public String getSessionID() {
		return session.getSessionID();
	}

	/**
	 * @return a calculator that knows the session's parameters and data sets, the same for the
	 * whole page
	 */
	public Calculator getCalculator() {
		// Made on the first call. Later calls get the same calculator, so the pushed names stay in
		// place for the page.
		if (calculator == null) {
			calculator = Calculator.createCalculator();
			if (session instanceof ReportSessionIDInfor) {
				// Only a report session gives its book as the source of the data sets.
				calculator.setAttribute(TableDataSource.class, ((ReportSessionIDInfor) session).getContextBook());
			}
			calculator.pushNameSpace(ParameterMapNameSpace.create(session.getParameterMap4Execute()));
		}
		return calculator;
	}

	public Map getReportParameterMap() {
		return session.getParameterMap4Execute();
	}

	/**
	 * @return the servlet's address with the op, the session and the object's names and values
	 */
	public String checkoutObject(JSONObject jo, String op) {
		StringBuilder url = new StringBuilder(TemplateUtils.render("${servletURL}")).append("?sessionID=").append(getSessionID());
		if (op != null) {
			url.append("&op=").append(op);
		}
		for (Iterator it = jo.keys(); it.hasNext();) {
			String key = (String) it.next();
			// Only values are URL-encoded. For example, "a b&c" becomes a+b%26c.
			url.append('&').append(key).append('=').append(encodeValue(String.valueOf(jo.get(key))));
		}
		return url.toString();
	}

	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}
}

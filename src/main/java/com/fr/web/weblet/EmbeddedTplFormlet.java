/*
 * Serves a form whose template is loaded from a path among the server's classes through
 * EmbeddedTplReportlet. It merges its own fixed parameters into the parameters of each new
 * session. The request's map is copied first and the fixed map is put over it, so a name found in
 * both takes the fixed value.
 */
package com.fr.web.weblet;

import com.fr.main.TemplateWorkBook;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.core.SessionIDInfor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The form of a template the server carries among its classes, with its own parameters besides
 * those of the request.
 */
public class EmbeddedTplFormlet extends Formlet {
	private final String tplPath;
	/**
	 * May be null, in which case no parameters are added.
	 */
	private final Map parameterMap;

	public EmbeddedTplFormlet(String tplPath) {
		this(tplPath, null);
	}

	public EmbeddedTplFormlet(String tplPath, Map parameterMap) {
		this.tplPath = tplPath;
		this.parameterMap = parameterMap;
	}

	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		// Loading is handed to a new EmbeddedTplReportlet on each call.
		return new EmbeddedTplReportlet(tplPath, null).createReport(req);
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		// Copying leaves the caller's map unchanged; putAll then lets a fixed value replace a
		// request value of the same name, e.g. request {a=1} with fixed {a=2} gives a=2.
		Map parameters = new HashMap(parameterMap);
		if (this.parameterMap != null) {
			parameters.putAll(this.parameterMap);
		}
		return super.createSessionIDInfor(req, sessionIDName, parameters);
	}
}

/*
 * Serves a template stored among the classes rather than in a folder. createReport reads it anew
 * on each call, createSessionIDInfor lays the reportlet's fixed parameters over the request's
 * before the superclass makes the session, and createWorkBookPolicy swaps in the given policy.
 */
package com.fr.web;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The reportlet of a template the server carries among its classes, shown the way its policy says,
 * with its own parameters besides those of the request.
 */
public class EmbeddedTplReportlet extends Reportlet {
	private final String tplPath;
	private final ShowWorkBookPolicy policy;
	private final Map parameterMap;

	public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy) {
		this(tplPath, policy, null);
	}

	public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy, Map parameterMap) {
		this.tplPath = tplPath;
		this.policy = policy;
		this.parameterMap = parameterMap;
	}

	/**
	 * @return the template at the resource path
	 */
	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		// A path without a leading slash is resolved relative to this class's package, com/fr/web.
		InputStream in = EmbeddedTplReportlet.class.getResourceAsStream(tplPath);
		if (in == null) {
			throw new WebletException("no template " + tplPath);
		}
		WorkBook book = new WorkBook();
		try {
			// The inner finally closes the stream even when reading fails, and the outer catch
			// turns a failure in reading or closing into a WebletException.
			try {
				book.readStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new WebletException("cannot read the template " + tplPath, e);
		}
		return book;
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		// Copying leaves the caller's map untouched, and putAll lets this reportlet's own value
		// win where both maps hold a name.
		Map parameters = new HashMap(parameterMap);
		if (this.parameterMap != null) {
			parameters.putAll(this.parameterMap);
		}
		return super.createSessionIDInfor(req, sessionIDName, parameters);
	}

	protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
		return policy == null ? super.createWorkBookPolicy(req) : policy;
	}
}

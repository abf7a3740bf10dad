/*
 * Serves a catalogue form. createReport takes the template for webletPath from ReportCacheManager,
 * and createSessionIDInfor merges the entry's fixed parameters over the request's before the
 * superclass makes the session.
 */
package com.fr.fs.web;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBookTemplateDelegate;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.cache.ReportCacheManager;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.weblet.Formlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A form of the platform's catalogue, under the reportlets folder, with the entry's parameters
 * besides those of the request.
 */
public class FSFormlet extends Formlet {
	private final String webletPath;
	private final Map parameterMap;

	public FSFormlet(String webletPath, Map parameterMap) {
		this.webletPath = webletPath;
		this.parameterMap = parameterMap;
	}

	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		return new WorkBookTemplateDelegate(ReportCacheManager.getInstance().getReportEntry(webletPath), false);
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		// Copies the request's map so that map is left unchanged. The putAll that follows lets the
		// entry's value win for a shared name: a request a=1 with an entry a=2 gives a=2.
		Map parameters = new HashMap(parameterMap);
		parameters.putAll(this.parameterMap);
		return super.createSessionIDInfor(req, sessionIDName, parameters);
	}
}

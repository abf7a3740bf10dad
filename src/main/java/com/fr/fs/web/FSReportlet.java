package com.fr.fs.web;

import com.fr.web.TemplateReportlet;
import com.fr.web.WebletException;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A template of the platform's catalogue, under the reportlets folder: shown the way its entry
 * says, titled by the entry's name, with the entry's parameters besides those of the request.
 */
public class FSReportlet extends TemplateReportlet {
	private final String displayName;
	private final Map parameterMap;
	private final ShowWorkBookPolicy policy;

	public FSReportlet(String webletPath, String displayName, Map parameterMap, ShowWorkBookPolicy policy) {
		super(webletPath);
		this.displayName = displayName;
		this.parameterMap = parameterMap;
		this.policy = policy;
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		// A copy, so the caller's map is left as it was; putAll comes after, so on a shared name
		// the entry's parameter beats the request's.
		Map parameters = new HashMap(parameterMap);
		parameters.putAll(this.parameterMap);
		return super.createSessionIDInfor(titled(req, displayName), sessionIDName, parameters);
	}

	/**
	 * @return the request, with the title as its reportletTitle
	 */
	static HttpServletRequest titled(HttpServletRequest req, final String title) {
		return new HttpServletRequestWrapper(req) {
			public String getParameter(String name) {
				// Only reportletTitle is replaced, and only when the entry has a name; with a null
				// title the request's own value stays.
				return "reportletTitle".equals(name) && title != null ? title : super.getParameter(name);
			}
		};
	}

	/**
	 * The entry's policy serves every request; the request plays no part in it.
	 */
	protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
		return policy;
	}
}

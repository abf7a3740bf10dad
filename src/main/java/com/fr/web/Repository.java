package com.fr.web;

import com.fr.base.core.json.JSONObject;
import com.fr.script.Calculator;

import java.util.Map;

/**
 * What the writers of a report page know of the page: the browser, the resolution, the session and
 * its parameters, and the calculator the page's values are worked out with.
 */
public interface Repository {

	/**
	 * Lets the writers fit the page to the browser, for example to quirks mode.
	 */
	public Browser getBrowser();

	/**
	 * @return the dots per inch lengths are written in
	 */
	public int getResolution();

	public String getSessionID();

	public Calculator getCalculator();

	/**
	 * The parameters the session's report runs with.
	 */
	public Map getReportParameterMap();

	/**
	 * @return the address the page asks the service of the op for what the object names
	 */
	public String checkoutObject(JSONObject jo, String op);
}

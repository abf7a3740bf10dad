package com.fr.web;

/**
 * The request a reportlet makes its report for.
 */
public interface ReportletRequest {

	/**
	 * The request's value of the named parameter, or null when it has none to give.
	 */
	public Object getParameter(String name);
}

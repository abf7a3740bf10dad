package com.fr.web;

import com.fr.web.core.SessionIDInfor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What the server shows on the web: a report, a result or a form, which keeps what it shows in a
 * session of its own.
 */
public interface Weblet {

	/**
	 * parameterMap holds the parameters the new session starts with.
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException;

	public boolean isForm();

	public boolean isChart();

	public boolean isSessionOccupy();

	/**
	 * Answers the request itself by writing to the response.
	 */
	public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;
}

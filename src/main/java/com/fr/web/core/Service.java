package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A web service, chosen by the request parameter op.
 */
public interface Service {

	/**
	 * @return the op this service serves
	 */
	public String actionOP();

	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}

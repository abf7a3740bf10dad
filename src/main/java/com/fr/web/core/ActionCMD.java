package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action of a service, chosen by the request parameter cmd.
 */
public interface ActionCMD {

	/**
	 * @return the cmd this action serves
	 */
	public String getCMD();

	/**
	 * sessionID names the report session the action works on.
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;
}

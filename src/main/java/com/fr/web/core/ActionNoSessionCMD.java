/*
 * Lets an action ignore the session: the three-argument actionCMD drops the session id and calls
 * the two-argument form that subclasses write.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action that needs no report session.
 */
public abstract class ActionNoSessionCMD implements ActionCMD {

	public abstract void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		actionCMD(req, res);
	}
}

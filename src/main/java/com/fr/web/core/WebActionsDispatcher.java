/*
 * Runs the first of the given actions whose cmd equals the request's cmd parameter, passing it the
 * session id; when none matches, it answers not found, naming the cmd.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the action whose cmd is the request parameter cmd.
 */
public class WebActionsDispatcher {

	private WebActionsDispatcher() {
	}

	public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID, ActionCMD[] actions) throws Exception {
		String cmd = req.getParameter("cmd");
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].getCMD().equals(cmd)) {
				actions[i].actionCMD(req, res, sessionID);
				// Returning here stops the loop and skips the not-found answer.
				return;
			}
		}
		ReportDispatcher.writeNotFound(res, "no action serves cmd " + cmd);
	}

	public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res, ActionNoSessionCMD[] actions) throws Exception {
		dealForActionCMD(req, res, null, actions);
	}
}

package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The platform's pages for touch screens, for a user who logged in.
 */
public class FSTouchService extends AbstractFSAuthService {
	/**
	 * Empty, so a logged-in user's cmd finds no action to run.
	 */
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{};

	public String actionOP() {
		return "fs_touch";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		dealWithActions(req, res, actions);
	}
}

package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The platform's management actions, for a user who logged in: the home page.
 */
public class FSManagerService extends AbstractFSAuthService {
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			new FSManagerModuleGetHomePageURLAction()
	};

	public String actionOP() {
		return "fs_manager";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		// Login is checked first; without it, the home-page action never runs.
		dealWithActions(req, res, actions);
	}
}

/*
 * Passes requests of op fs_load to the dispatcher with the login action. It extends
 * NoSessionIDService rather than AbstractFSAuthService, because a login check here would turn away
 * every user who is about to log in.
 */
package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The platform's login; it serves users who have not logged in yet.
 */
public class FSLoadService extends NoSessionIDService {
	/**
	 * Only the login action is listed, so no other cmd is served under this op.
	 */
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			new FSLoadLoginAction()
	};

	public String actionOP() {
		return "fs_load";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
}

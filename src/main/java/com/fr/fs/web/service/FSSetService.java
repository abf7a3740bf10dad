/*
 * Passes requests of op fs_set, the role and privilege settings, through
 * AbstractFSAuthService.dealWithActions. A user who has not logged in gets the vote's redirect or
 * 401, and any other user reaches the five role actions below.
 */
package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The platform's role and privilege settings, for a user who logged in.
 */
public class FSSetService extends AbstractFSAuthService {
	/**
	 * The dispatcher picks among these by the request's cmd, one reading all roles, two reading
	 * role privileges and two adding roles.
	 */
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			new FSSetAuthGetAllRoleAction(),
			new FSSetAuthGetCompanyRoleAuthAction(),
			new FSSetAuthGetCustomRoleAuthAction(),
			new FSSetAuthAddCompanyRoleAction(),
			new FSSetAuthAddCustomRoleAction()
	};

	public String actionOP() {
		return "fs_set";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		dealWithActions(req, res, actions);
	}
}

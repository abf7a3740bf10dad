package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The platform's main page actions: the catalogue's roots and all its reports, for a user who logged in.
 */
public class FSMainService extends AbstractFSAuthService {
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			new FSMainModuleGetRootsAction(),
			new FSMailModuleGetAllReportAction(),
			new FSMainEntryReportAction(),
			new FSMainADHOCReportAction(),
			new FSMainModuleAddADHOCReportAction()
	};

	public String actionOP() {
		return "fs_main";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		// Every action here runs only after the login vote. A refused request gets a redirect or a
		// 401.
		dealWithActions(req, res, actions);
	}
}

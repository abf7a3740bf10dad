/*
 * Passes requests of op fr_external_source to the dispatcher with this service's action list. It
 * extends NoSessionIDService directly, so unlike the services built on AbstractFSAuthService it
 * asks for no login first.
 */
package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The external sources of the platform's data.
 */
public class ExternalSourceService extends NoSessionIDService {
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{};

	public String actionOP() {
		return "fr_external_source";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		// The dispatcher picks from actions the one whose cmd the request names.
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
}

/*
 * Groups the BI design actions under the fr_bi_design op and hands each request, with its session
 * id, to the dispatcher together with the action table.
 */
package com.fr.bi.web.services;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIService implements Service {

	/**
	 * A single static instance of each action is shared by all requests. The actions must
	 * therefore not keep per-request state in fields.
	 */
	private static ActionCMD[] actions = new ActionCMD[]{
			new BIPaneInitAction(),
			new BIGetModelsAction(),
			new BIFieldsInitAction(),
			new BIGetModelSettingsAction(),
			new BIParseModelJSONAction(),
			new BIGetFieldDataAction(),
			new BIAdviceFieldsAction(),
			new BIGetShareListAction(),
			new BIAddBIReportAction(),
			new BIDeleteBIReportAction(),
			new BIReportAction(),
			new BIRemoveBookAction(),
			new BIExtraTableAction()
	};
	
	@Override
	public String actionOP() {
		return "fr_bi_design";
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse res,
			String op, String sessionID) throws Exception {
		// The op argument is not used; selecting an action from the table is left to
		// WebActionsDispatcher.
		WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
	}

}

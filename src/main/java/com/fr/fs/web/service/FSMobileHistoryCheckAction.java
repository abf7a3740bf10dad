package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * cmd history_check, id (an entry's type digit and id): whether the entry is still there and the user may open it: {"exist": bool}; one that is not leaves the user's history.
 */
public class FSMobileHistoryCheckAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "history_check";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		String id = WebUtils.getHTTPRequestParameter(req, "id");
		EntryTypeAndID entry = FSEntryService.dealWithEntryInfo(id);
		// Both count: an entry the user may no longer open is reported as gone, just like a
		// deleted one.
		boolean exist = entry != null && EntryControl.getInstance().getEntry(entry.getType(), entry.getId()) != null
				&& UserControl.getInstance().hasEntryPrivilege(userID, entry.getType(), entry.getId());
		if (!exist) {
			// The raw id is removed as the client sent it, the same string that history stores.
			UserCache.removeFromHistory(userID, id);
		}
		JSONObject answer = new JSONObject().put("exist", exist);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(answer.toString());
		writer.flush();
	}
}

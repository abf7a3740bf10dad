package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * cmd history_delete, id (none for all): takes the entry, or all, from the user's history: {"count": its length}.
 */
public class FSMobileMainHistoryDeleteAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "history_delete";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		// The id is passed on as sent, null included; UserCache decides what null removes.
		UserCache.removeFromHistory(userID, WebUtils.getHTTPRequestParameter(req, "id"));
		// The count is read after the removal.
		JSONObject answer = new JSONObject().put("count", UserCache.getHistoryCount(userID));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(answer.toString());
		writer.flush();
	}
}

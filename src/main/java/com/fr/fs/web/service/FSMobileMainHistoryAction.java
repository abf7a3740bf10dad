package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * cmd history, id (an entry's type digit and id), ftext, showType: puts the entry first in the user's history: {"count": its length}.
 */
public class FSMobileMainHistoryAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "history";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		String showType = WebUtils.getHTTPRequestParameter(req, "showType");
		UserCache.addToHistory(userID, new UserCache.IDText(WebUtils.getHTTPRequestParameter(req, "id"), WebUtils.getHTTPRequestParameter(req, "ftext"),
				showType == null ? -1 : Integer.parseInt(showType)));
		// The count is read after the add, so it includes this entry.
		JSONObject answer = new JSONObject().put("count", UserCache.getHistoryCount(userID));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(answer.toString());
		writer.flush();
	}
}

/*
 * Answers the current user's history from UserCache as a JSON array. Unlike the catalogue actions,
 * it is a plain ActionNoSessionCMD, so it makes no report-manager privilege check and needs only a
 * user id.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;

import java.util.List;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * cmd history_get: the user's history, the last opened first: [{id, text, showType}].
 */
public class FSMobileMainHistoryGetAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "history_get";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		// The list is taken in UserCache's order, and the loop keeps that order.
		List<UserCache.IDText> history = UserCache.getHistory(userID);
		JSONArray answer = new JSONArray();
		for (int i = 0; i < history.size(); i++) {
			// Each item gives id, text and showType. showType is -1 when FSMobileMainHistoryAction
			// received none.
			answer.put(new JSONObject().put("id", history.get(i).getId()).put("text", history.get(i).getText()).put("showType", history.get(i).getShowType()));
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(answer.toString());
		// The writer is flushed so the answer reaches the client.
		writer.flush();
	}
}

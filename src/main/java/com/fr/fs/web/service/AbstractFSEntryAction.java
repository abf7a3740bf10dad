package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * An action of the report manager: it needs the report-manager privilege and answers JSON.
 */
abstract class AbstractFSEntryAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		// This is checked before any answer is built, so a user without the privilege changes
		// nothing.
		if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}
		Object answer = answer(req, userID);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// The answer is written with toString, so it must already be JSON, a JSONObject or a
		// JSONArray.
		writer.print(answer.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * @return the JSON to answer the request with
	 */
	protected abstract Object answer(HttpServletRequest req, long userID) throws Exception;

	/**
	 * Saves the entry that the JSON of the request parameter describes: one with id over the saved
	 * entry of its kind, else a new one.
	 *
	 * @return the entry's JSON
	 */
	protected static JSONObject saveOrUpdate(Entry entry, HttpServletRequest req, String parameter, long userID) throws Exception {
		JSONObject jo = new JSONObject(WebUtils.getHTTPRequestParameter(req, parameter));
		entry.parseJSON(jo);
		// With an id, the request's JSON is laid over the saved entry, so fields it leaves out
		// keep their saved values. The fresh entry only served to read the type and id.
		if (jo.has("id")) {
			Entry saved = EntryControl.getInstance().getEntry(entry.getEntryType(), entry.getId());
			if (saved == null) {
				throw new Exception("The entry or node doesn't exsit!");
			}
			saved.parseJSON(jo);
			entry = saved;
		}
		// The check sees the entry as it will be saved, so moving it to another folder needs
		// rights there.
		FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(entry, userID);
		EntryControl.getInstance().saveOrUpdateEntry(entry);
		return entry.createJSONConfig();
	}

	/**
	 * @return {"success": value}
	 */
	protected static JSONObject success(boolean value) {
		return new JSONObject().put("success", value);
	}
}

package com.fr.fs.web.service;

import com.fr.fs.control.EntryControl;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.Entry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd removefolder, id (a folder's id): removes the folder with all it holds: {"success": whether there was one}.
 */
public class FSEntryRemoveFolderAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "removefolder";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A missing or non-numeric id throws NumberFormatException.
		long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
		Entry folder = EntryControl.getInstance().getEntry(0, id);
		if (folder != null) {
			// This is the same check as saving, so a user removes only what they could save in
			// that place.
			FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(folder, userID);
		}
		// With no folder the answer is false and remove is never called.
		return success(folder != null && EntryControl.getInstance().removeEntry(0, id));
	}
}

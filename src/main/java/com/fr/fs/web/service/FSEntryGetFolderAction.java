/*
 * Answers one level of the catalogue's folder tree for the current user, with a flag that tells
 * the client whether a folder can be opened further.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd getfolder, id (a folder's id, -1 or none for the top): the folders in it that the user sees, each saying hasChildren.
 */
public class FSEntryGetFolderAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "getfolder";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// folderID also serves FSEntryGetReportsAction, so both read the same id rule.
		EntryTreeFolderNode node = EntryControl.getInstance().getFolderNode(folderID(req));
		JSONArray array = new JSONArray();
		// An unknown folder id gives an empty answer rather than an error.
		FolderEntry[] folders = node == null ? new FolderEntry[0] : node.getShowFolderEntrys(userID);
		for (int i = 0; i < folders.length; i++) {
			EntryTreeFolderNode child = node.getFolderNode(folders[i].getId());
			// hasChildren looks one level down. It is true only when the child holds a folder this
			// user sees, so a folder that holds only reports says false.
			array.put(folders[i].createJSONConfig().put("hasChildren", child.getShowFolderEntrys(userID).length > 0));
		}
		return array;
	}

	static long folderID(HttpServletRequest req) {
		String id = WebUtils.getHTTPRequestParameter(req, "id");
		// A missing or empty id means -1, the top. Text that is not a number throws
		// NumberFormatException.
		return id == null || id.length() == 0 ? -1 : Long.parseLong(id);
	}
}

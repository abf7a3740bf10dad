package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FolderEntry;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd getreports, id (a folder's id, -1 or none for the top): the entries in it, other than folders, that the user sees.
 */
public class FSEntryGetReportsAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "getreports";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		EntryTreeFolderNode node = EntryControl.getInstance().getFolderNode(FSEntryGetFolderAction.folderID(req));
		JSONArray array = new JSONArray();
		// An unknown folder gives an empty list.
		List<Entry> entries = node == null ? null : node.getEntries();
		for (int i = 0; entries != null && i < entries.size(); i++) {
			Entry entry = entries.get(i);
			// Folders are left to getfolder. Any other entry is listed only when the user holds
			// its privilege.
			if (!(entry instanceof FolderEntry) && UserControl.getInstance().hasEntryPrivilege(userID, entry.getEntryType(), entry.getId())) {
				array.put(entry.createJSONConfig());
			}
		}
		return array;
	}
}

package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FolderEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addfolder, folder (the folder's JSON): saves the folder and answers its JSON.
 */
public class FSEntryAddFolderAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addfolder";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// Adds or updates. An id in the JSON makes this an update of that folder.
		return saveOrUpdate(new FolderEntry(), req, "folder", userID);
	}

	/**
	 * The super manager saves anywhere; a user whose roles give the report-manager module saves at
	 * the top; below the top a user saves only into a folder, and over an entry, that one of their
	 * roles may open.
	 */
	public static void checkSaveOrUpdateEntryPrivilege(Entry entry, long userID) throws Exception {
		UserControl users = UserControl.getInstance();
		// The super manager skips every other check.
		if (userID == users.getSuperManagerID()) {
			return;
		}
		// A negative parent id means the top, which needs the module privilege. Otherwise the user
		// needs the parent folder, type 0, the type removefolder uses for folders.
		boolean parent = entry.getParentId() < 0 ? ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)
				: users.hasEntryPrivilege(userID, 0, entry.getParentId());
		// A negative id is a new entry and needs only the parent check. An existing entry needs
		// its own privilege as well.
		if (!parent
				|| (entry.getId() >= 0 && !users.hasEntryPrivilege(userID, entry.getEntryType(), entry.getId()))) {
			throw new NoPrivilegeException();
		}
	}
}

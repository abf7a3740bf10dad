package com.fr.fs.web.service;

import com.fr.web.platform.entry.FolderEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd editfolder, folder (the JSON of a saved folder, with its id): writes it over the folder and answers its JSON.
 */
public class FSEntryEditFolderAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "editfolder";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// This is the same call as addfolder, so without an id in the JSON it saves a new folder
		// rather than failing.
		return saveOrUpdate(new FolderEntry(), req, "folder", userID);
	}
}

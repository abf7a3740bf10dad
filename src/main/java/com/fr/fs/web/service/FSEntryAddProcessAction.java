package com.fr.fs.web.service;

import com.fr.web.platform.entry.ProcessEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addprocess, process (a process entry's JSON: processName and the fields all entries have): saves it and answers its JSON.
 */
public class FSEntryAddProcessAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addprocess";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A new process entry each call. An id in the JSON turns this into an update of the saved
		// one.
		return saveOrUpdate(new ProcessEntry(), req, "process", userID);
	}
}

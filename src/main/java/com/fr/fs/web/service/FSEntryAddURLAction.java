package com.fr.fs.web.service;

import com.fr.web.platform.entry.URLEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addurl, url (a URL entry's JSON: url and the fields all entries have): saves it and answers its JSON.
 */
public class FSEntryAddURLAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addurl";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A fresh URL entry each call. An id in the JSON updates the saved entry instead.
		return saveOrUpdate(new URLEntry(), req, "url", userID);
	}
}

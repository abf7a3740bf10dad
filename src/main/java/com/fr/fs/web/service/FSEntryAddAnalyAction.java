package com.fr.fs.web.service;

import com.fr.web.platform.entry.AnalysisEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addanaly, analy (an analysis entry's JSON: tableDataName and the fields all entries have): saves it and answers its JSON.
 */
public class FSEntryAddAnalyAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addanaly";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A fresh entry each call. When the JSON has an id, saveOrUpdate swaps it for the saved
		// one.
		return saveOrUpdate(new AnalysisEntry(), req, "analy", userID);
	}
}

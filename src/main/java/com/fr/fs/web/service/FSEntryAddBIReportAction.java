package com.fr.fs.web.service;

import com.fr.web.platform.entry.BIReportEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addbireport, bireport (a BI report entry's JSON: bid and the fields all entries have): saves it and answers its JSON.
 */
public class FSEntryAddBIReportAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addbireport";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A new BI report entry each call. With an id in the JSON, the saved entry is updated in
		// its place.
		return saveOrUpdate(new BIReportEntry(), req, "bireport", userID);
	}
}

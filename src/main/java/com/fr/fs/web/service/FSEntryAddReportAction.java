package com.fr.fs.web.service;

import com.fr.fs.schedule.entry.ReportletEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd addreport, report (a reportlet entry's JSON: webletPath, showType and the fields all entries have): saves it and answers its JSON.
 */
public class FSEntryAddReportAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "addreport";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		// A new reportlet entry each call. An id in the JSON turns this into an update of the
		// saved one.
		return saveOrUpdate(new ReportletEntry(), req, "report", userID);
	}
}

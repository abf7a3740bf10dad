package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.schedule.ScheduleTaskJob;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Tells the state of the job of the schedule task of the parameter id, after pausing or resuming it when the parameter state says "pause" or "resume": {"state": ...}.
 */
public class ScheduleStateJobAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule_statejob";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The state parameter is passed on as it comes. The answer is the job's state after any
		// pause or resume the class comment names.
		String state = ScheduleTaskJob.state(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")), WebUtils.getHTTPRequestParameter(req, "state"));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(new JSONObject().put("state", state).toString());
		writer.flush();
	}
}

/*
 * Handles "schedule_gettask": loads the stored schedule task with the request's id and writes its
 * JSON config.
 */
package com.fr.fs.web.service;

import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Answers the schedule task of the parameter id, or {} when there is none.
 */
public class ScheduleGetTaskAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule_gettask";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The id must parse as a long; a missing or non-numeric parameter throws before any load.
		ScheduleTask task = (ScheduleTask) FSDAOManager.createSession().load(ScheduleTask.class, Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// When the load returns null, the answer is the empty object {} rather than an error.
		writer.print(task == null ? "{}" : task.createJSONConfig().toString());
		writer.flush();
	}
}

/*
 * Handles "schedule_deltask": reads the task id from the request, unschedules that task's job,
 * deletes the stored task and answers with whether the delete reported success.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.ScheduleTaskJob;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Deletes the schedule task of the parameter id and its job: {"success": whether there was one}.
 */
public class ScheduleDelTaskAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule_deltask";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Long.parseLong throws NumberFormatException when the id parameter is missing or not a
		// number, so nothing is unscheduled or deleted then.
		long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
		// The unschedule runs first and does not depend on the result of the delete that follows.
		ScheduleTaskJob.unschedule(id);
		boolean deleted = FSDAOManager.createSession().delete(ScheduleTask.class, id);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(new JSONObject().put("success", deleted).toString());
		writer.flush();
	}
}

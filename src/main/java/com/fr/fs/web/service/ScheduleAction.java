/*
 * Answers the "schedule" command with a JSON array of all stored schedule tasks. Each entry is the
 * task's own JSON config with a "state" entry added for its job.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.ScheduleTaskJob;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Lists the schedule tasks: [{id, name, reportletPath, cron, fileName, state}].
 */
public class ScheduleAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		java.util.List tasks = FSDAOManager.createSession().list(ScheduleTask.class);
		JSONArray array = new JSONArray();
		for (int i = 0; i < tasks.size(); i++) {
			ScheduleTask task = (ScheduleTask) tasks.get(i);
			// ScheduleStateJobAction makes the same ScheduleTaskJob.state call but passes the
			// request's state parameter; here that argument is null.
			array.put(task.createJSONConfig().put("state", ScheduleTaskJob.state(task.getId(), null)));
		}
		// The whole array is written as one JSON text, and the flush sends it to the response.
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(array.toString());
		writer.flush();
	}
}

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
 * Adds or updates the schedule task of the parameter task ({id?, name, reportletPath, cron, fileName}), schedules it and answers it with its id.
 */
public class ScheduleAouTaskAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule_aoutask";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		ScheduleTask task = new ScheduleTask();
		// The task comes from the JSON alone. The id in it, when given, decides whether the save
		// adds or updates.
		task.parseJSON(new JSONObject(WebUtils.getHTTPRequestParameter(req, "task")));
		// The task is saved before it is scheduled, so the job and the answer both see the task as
		// stored.
		FSDAOManager.createSession().saveOrUpdate(task);
		ScheduleTaskJob.schedule(task);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(task.createJSONConfig().toString());
		writer.flush();
	}
}

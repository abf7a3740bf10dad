package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOSession;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Sets the output file name (parameter fileName) of the schedule task of the parameter id: {"success": whether there is such a task}.
 */
public class ScheduleSetFileNameAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "schedule_setfilename";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// One session loads the task and updates it, so the update applies to the object it
		// loaded.
		DAOSession session = FSDAOManager.createSession();
		ScheduleTask task = (ScheduleTask) session.load(ScheduleTask.class, Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")));
		if (task != null) {
			// The fileName parameter is not checked. Success depends only on whether a task of the
			// id exists.
			task.setFileName(WebUtils.getHTTPRequestParameter(req, "fileName"));
			session.update(task);
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(new JSONObject().put("success", task != null).toString());
		writer.flush();
	}
}

package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The open tasks of the user who logged in, which the page of cmd=mytask lists.
 */
public class ProcessTaskUserTaskAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Answers with the JSON array of openTasks for the user of the session.
		ProcessServiceUtils.writeBack(res, openTasks(ServiceUtils.getCurrentUserID(req)).toString());
	}

	/**
	 * @return the tasks given to the user and not finished: [{id, name, processname,
	 * processexecutorid, createtime}]
	 */
	static JSONArray openTasks(long userID) throws Exception {
		// Each link names one task; links whose task is gone or finished are skipped, so the array
		// may be empty.
		List links = TaskInfoUser.findByUserID(userID);
		JSONArray tasks = new JSONArray();
		for (int i = 0; i < links.size(); i++) {
			TaskInfo task = (TaskInfo) TaskInfo.getDaoAccess().findByID(((TaskInfoUser) links.get(i)).getTaskInfoID());
			if (task != null && task.getEndTime() == null) {
				tasks.put(task.createJSON());
			}
		}
		return tasks;
	}

	public String getCMD() {
		return "usertask";
	}
}

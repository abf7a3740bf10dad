/*
 * Answers the finish command. It loads the task by id and refuses it unless it is still open and
 * linked to the current user. It then writes any submitted values into the run's row and lets the
 * executor finish the task and give the next one. The answer holds the task id and run id, plus
 * end:true or the next task's JSON.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Finishes an open task (id) of the user, first writing the values (a JSON object of the system's
 * parameters) into its process's row; the process then gives its next task, or ends.
 */
public class ProcessTaskFinishAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
		TaskInfo task = (TaskInfo) TaskInfo.getDaoAccess().findByID(id);
		// A missing task, a task whose end time is set and a task not given to this user all get
		// the same NoPrivilegeException.
		if (task == null || task.getEndTime() != null || !isGivenTo(task, userID)) {
			throw new NoPrivilegeException();
		}
		ProcessExecutor executor = ProcessExecutorCache.getInstance().getProcessExecutorByID(task.getProcessExecutorID());
		String values = WebUtils.getHTTPRequestParameter(req, "values");
		// Without a values parameter, the task is finished with no write to the row.
		if (values != null) {
			executor.writeValues(new JSONObject(values));
		}
		TaskInfo next = executor.finishTask(task);
		JSONObject jo = new JSONObject().put("id", id).put("processexecutorid", executor.getId());
		ProcessServiceUtils.writeBack(res, (next == null ? jo.put("end", true) : jo.put("next", next.createJSON())).toString());
	}

	/**
	 * Returns true as soon as one TaskInfoUser link of the task names the user.
	 */
	private static boolean isGivenTo(TaskInfo task, long userID) throws Exception {
		List links = TaskInfoUser.findByTaskInfoID(task.getId());
		for (int i = 0; i < links.size(); i++) {
			if (((TaskInfoUser) links.get(i)).getUserID() == userID) {
				return true;
			}
		}
		return false;
	}

	public String getCMD() {
		return "finish";
	}
}

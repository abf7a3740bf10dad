/*
 * Answers the alltask command with every task recorded for one process, open and finished alike.
 * It first checks that the current user has the process plate privilege for the requested
 * processid. It then loads the process definition and collects the TaskInfo rows stored under its
 * name. Each row goes out as its own JSON plus a users array holding the ids linked to it through
 * TaskInfoUser.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * All tasks, open and finished, of a process (processid) the user may use, each with the ids of
 * its users.
 */
public class AllTaskAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		long processID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "processid"));
		// The check runs on the raw id from the request before anything is read, so a user without
		// the privilege gets NoPrivilegeException and no data.
		if (!UserControl.getInstance().hasPlatePrivilege(userID, processID, FSConstants.PLATE.PROCESS)) {
			throw new NoPrivilegeException();
		}
		ProcessOB process = ProcessDefineCache.getInstance().getProcessByID(processID);
		// Tasks are matched by process name, not by id.
		List tasks = TaskInfo.getDaoAccess().findByKey("processName", process.getName());
		JSONArray all = new JSONArray();
		for (int i = 0; i < tasks.size(); i++) {
			TaskInfo task = (TaskInfo) tasks.get(i);
			List links = TaskInfoUser.findByTaskInfoID(task.getId());
			JSONArray users = new JSONArray();
			for (int j = 0; j < links.size(); j++) {
				users.put(Long.valueOf(((TaskInfoUser) links.get(j)).getUserID()));
			}
			JSONObject jo = task.createJSON();
			all.put(jo.put("users", users));
		}
		ProcessServiceUtils.writeBack(res, all.toString());
	}

	public String getCMD() {
		return "alltask";
	}
}

/*
 * Answers getusertask with the open tasks of the user named by userid. It uses the same openTasks
 * query as the usertask command.
 */
package com.fr.process.web.services;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The open tasks of a user (userid), for that user or a manager of the processes.
 */
public class UserTaskAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long current = ServiceUtils.getCurrentUserID(req);
		long userID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "userid"));
		// Asking for one's own id needs no further right. Any other id needs the process manager
		// module privilege, or the call fails with NoPrivilegeException.
		if (userID != current && !ModuleControl.getInstance().hasProcessManagerModulePrivilege(current)) {
			throw new NoPrivilegeException();
		}
		ProcessServiceUtils.writeBack(res, ProcessTaskUserTaskAction.openTasks(userID).toString());
	}

	public String getCMD() {
		return "getusertask";
	}
}

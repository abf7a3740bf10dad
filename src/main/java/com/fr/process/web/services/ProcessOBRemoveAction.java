/*
 * Deletes a process definition by name, for users with process-manager privilege only. The steps
 * run in a fixed order: first every cached executor under that name is ended, then each task of
 * the process that has no end time is deleted along with its task-user records, and last the
 * definition is removed from the definition cache. The response is the text "removesuccess".
 */
package com.fr.process.web.services;

import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除流程
 */
public class ProcessOBRemoveAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);

        if (!ModuleControl.getInstance()
                .hasProcessManagerModulePrivilege(userID)) {
            throw new NoPrivilegeException();
        }

        String processName = WebUtils.getHTTPRequestParameter(req, "processname");
        // The lookup uses the raw "processname" request parameter, and every executor it returns
        // is ended below.
        List list = ProcessExecutorCache.getInstance()
                .getProcessExecutorByName(processName);

        for (int i = 0, len = list.size(); i < len; i++) {
            // 首先把所有的执行器结束掉
            ProcessExecutor exe = (ProcessExecutor) list.get(i);
            exe.end();
        }

        List taskList = TaskInfo.getDaoAccess()
                .findByKey("processName", processName);

        for (int i = 0, len = taskList.size(); i < len; i++) {
            // 把所有该流程下的任务清空
            TaskInfo info = (TaskInfo) taskList.get(i);

            // Only tasks whose end time is null are deleted; a finished task keeps its row and its
            // user records.
            if (info.getEndTime() == null) {
                List information = FSConfig.getInstance().getControl().getTaskInfoUserDAO().
                		findByTaskId(new Long(info.getId()));

                // The user records found by the task's id are removed one by one before the task
                // itself is removed.
                for (Iterator it = information.iterator(); it.hasNext();) {
                    ((TaskInfoUser) it.next()).remove();
                }

                info.remove();
            }
        }

        // 最后删除流程
        ProcessDefineCache.getInstance()
                .getProcess(processName).remove();
        ProcessServiceUtils.writeBack(res, "removesuccess");
    }

    @Override
    public String getCMD() {
        // The request command value "remove" selects this action.
        return "remove";
    }
}

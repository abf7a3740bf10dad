/*
 * Registers a fixed set of process-task actions under the op value "process_task" and, for each
 * request, hands the request, the response and that whole set to WebActionsDispatcher. The action
 * array is static, so the same instances serve every request handled by this service.
 */
package com.fr.process.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessTaskService extends NoSessionIDService{

    /**
     * Built once when the class loads and shared by every request, so an action instance here must
     * not keep per-request state in its fields.
     */
    private static ActionNoSessionCMD []actions={
        new ProcessTaskUserprocessAction(),
        new ProcessTaskUserTaskAction(),
        new ProcessTaskFinishAction(),
        new ProcessTaskStartAction(),
        new AllTaskAction(),
        new UserTaskAction(),
        new ProcessTaskQueryAction(),
        new ProcessGeneralTaskPrepareAction(),
        new ProcessGeneralQueryAction(),
        new ProcessTaskMyTaskAction(),
        new ProcessOBSaveAction(),
        new ProcessOBRemoveAction()
    };
    
    public String actionOP() {
        return "process_task";
    }

    /**
     * 处理
     * @param req
     * @param res
     * @throws Exception
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String suffix) throws Exception {
        // The suffix argument is not passed on; only the request, the response and the shared
        // actions array reach the dispatcher.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}

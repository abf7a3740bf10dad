/*
 * Starts a new instance of a process definition for the current user and answers with JSON. The
 * user ID comes from ServiceUtils and the definition id from the "id" request parameter.
 * UserControl must grant that user the process plate privilege for the id; otherwise
 * NoPrivilegeException is thrown. The definition is then taken from ProcessDefineCache and
 * started, and the reply carries the id, the name of its first task and the new executor's id.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 启动一个流程
 *
 */
public class ProcessTaskStartAction extends ActionNoSessionCMD{

    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        
        // Long.valueOf throws NumberFormatException when the parameter is absent or not a whole
        // number, so no default id is ever used.
        long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")).longValue();
        
        // The privilege check comes before the cache lookup and the start, so a user without the
        // privilege never creates an executor.
        if(!UserControl.getInstance().hasPlatePrivilege(userid, id, FSConstants.PLATE.PROCESS)){
            throw new NoPrivilegeException();
        }
        
        ProcessOB processOB = ProcessDefineCache.getInstance().getProcessByID(id);
        //启动
        ProcessExecutor executor = processOB.startInstance(userid);
        
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        // getFirstTaskWithoutStart supplies the task name shown to the caller, which is read from
        // the definition rather than from the new executor.
        jo.put("name", processOB.getFirstTaskWithoutStart().getName());
        jo.put("processexecutorid", executor.getId());
        ProcessServiceUtils.writeBack(res, jo.toString());
    }

    public String getCMD() {
        return "start";
    }
}

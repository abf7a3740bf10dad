/*
 * Lists the process definitions that the current user holds a "process" plate privilege for, as a
 * JSON array of {id, name} objects. It reads the user's privilege set from UserCache once. It then
 * walks every definition in ProcessDefineCache and keeps those whose id is in the set, in the
 * order getAllProcess returns them.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessTaskUserprocessAction extends ActionNoSessionCMD{

    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        Set ss = UserCache.getAllPlatePrivileges(userid, "process");
        
        ProcessOB []obs = ProcessDefineCache.getInstance().getAllProcess();
        JSONArray ja = new JSONArray();
        for(int i=0;i<obs.length;i++){
            // The lookup uses a boxed Long, so it only matches Long entries in the set: for id 5,
            // new Long(5) equals a stored Long 5 but not an Integer 5.
            if(ss.contains(new Long(obs[i].getId()))) {
                JSONObject jo = new JSONObject();
                jo.put("id", obs[i].getId());
                jo.put("name", obs[i].getName());
                ja.put(jo);
            }
        }
        // When the user has no matching privileges the reply is an empty array "[]", not an error.
        ProcessServiceUtils.writeBack(res, ja.toString());
    }

    public String getCMD() {
        return "userprocess";
    }
    
}

/*
 * Answers "auth_getallrole" with one JSON array of all roles. Company roles come first and custom
 * roles are appended after them, and only callers with custom-module privilege get a result.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthGetAllRoleAction extends ActionNoSessionCMD {

    public FSSetAuthGetAllRoleAction(){}

    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        long uid = ServiceUtils.getCurrentUserID(request);
        if(!ModuleControl.getInstance().hasCustomModulePrivilege(uid)){
            throw new NoPrivilegeException();
        }
        PrintWriter writer = WebUtils.createPrintWriter(response);
        JSONArray jArray = CompanyRoleControl.getInstance().getAllCompanyRoleInfo();
        JSONArray cArray = CustomRoleControl.getInstance().getAllCustomRoleInfo();
        // Each custom role is appended to the company role array, so company roles keep their
        // places at the front of the output.
        for(int i = 0, len = cArray.length(); i < len; i++){
            jArray.put(cArray.get(i));
        }
        writer.print(jArray.toString());
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "auth_getallrole";
    }
}

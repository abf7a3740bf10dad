/*
 * Answers a request for a custom role's settings with one JSON object: the role's users under
 * "users", report entry privileges under "reports", module privileges under "modules", and one
 * entry per plate name from PlateFactory. All four kinds of data come from CustomRoleControl. The
 * caller must hold the custom-module privilege, which is checked before the response writer is
 * created.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.PlateFactory;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取自定义角色的权限信息
 */
public class FSSetAuthGetCustomRoleAuthAction extends ActionNoSessionCMD {
    /**
     * 执行命令
     *
	 * @param req 请求
     * @param res 响应
     * @throws Exception 异常
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);

        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
            //没有配置权限模块的权限不能进入这里
            throw new NoPrivilegeException();
        }

        PrintWriter out = WebUtils.createPrintWriter(res);

        // The role id comes from the "id" request parameter; a non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));

        JSONObject json = new JSONObject();
        json.put("users",
                CustomRoleControl.getInstance().getUsersInfo(id));
        json.put("reports",
                CustomRoleControl.getInstance().getAllEntryPrivileges(id));
        json.put("modules",
                CustomRoleControl.getInstance().getAllModulePrivileges(id));

        //其他权限需要考虑插件，这里循环塞入json串中
        Iterator plateIt = PlateFactory.plateNameIterator();
        // Plate names are not fixed, so each name the iterator yields becomes its own key; with no
        // plates, only the three fixed keys are sent.
        while (plateIt.hasNext()) {
            String plateName = (String) plateIt.next();
            json.put(plateName, CustomRoleControl.getInstance()
                    .getAllPlatePrivileges(id, plateName));
        }

        out.print(json.toString());
        out.flush();
        out.close();
    }

    /**
     * 命令的名字
     *
	 * @return 名字字符串
     * */
    public String getCMD() {
        return "auth_getsroleauth";
    }
}

/*
 * Answers a request for a company role's privileges with one JSON object: report entry privileges
 * under "reports", module privileges under "modules", and one key per plate name from PlateFactory
 * holding that plate's privileges from CompanyRoleCache. The caller must hold the custom-module
 * privilege, which is checked before any output is written.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.PlateFactory;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取部门职务角色的权限信息
 */
public class FSSetAuthGetCompanyRoleAuthAction extends ActionNoSessionCMD {
	/**
	* 执行命令
	* @param req 请求
	* @param res 响应
	* @throws Exception 异常
	*/
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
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
		json.put("reports", CompanyRoleControl.getInstance().getAllEntryPrivileges(id));
		json.put("modules", CompanyRoleControl.getInstance().getAllModulePrivileges(id));

		//其他权限需要考虑插件，这里循环塞入json串中
		Iterator plateIt = PlateFactory.plateNameIterator();
		while (plateIt.hasNext()) {
			String plateName = (String) plateIt.next();
			json.put(plateName, CompanyRoleCache.getAllPrivilegesWithPlateName(id, plateName));
		}

		out.print(json.toString());
		out.flush();
		// Closing the writer ends the response body, so nothing can be written after the JSON.
		out.close();
	}

	/**
	* 命令的名字
	* @return 名字字符串
	* 
	* */
	public String getCMD() {
		// Command string that identifies this action; the custom-role counterpart answers to
		// "auth_getsroleauth".
		return "auth_getjroleauth";
	}
}

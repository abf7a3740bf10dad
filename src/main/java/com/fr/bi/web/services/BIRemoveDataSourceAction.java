/*
 * Removes the named table data package for a BI manager, writes the manager back and answers
 * whether the package existed.
 */
package com.fr.bi.web.services;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Removes a package and its BIOB, and saves bidatasource.xml.
 */
public class BIRemoveDataSourceAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "remove_datasource";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		String name = WebUtils.getHTTPRequestParameter(req, "name");
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		// Existence is checked first, so an unknown name neither calls remove nor rewrites the
		// resource, and is answered with {"success": false}.
		boolean found = manager.getBITableDataPackage(name) != null;
		if (found) {
			manager.removeBITableDataPackage(name);
			FRContext.getCurrentEnv().writeResource(manager);
		}
		WebUtils.printAsJSON(res, new JSONObject().put("success", found));
	}
}

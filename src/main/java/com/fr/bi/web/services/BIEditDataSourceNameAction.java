/*
 * Renames a table data package from oldName to newName through the BIDataSourceManager and reports
 * the outcome as {"success": true} or {"success": false}.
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
 * Renames a package (its BIOB keeps its id) and saves bidatasource.xml.
 */
public class BIEditDataSourceNameAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "edit_datasource_name";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		boolean renamed = manager.renameBITableDataPackage(WebUtils.getHTTPRequestParameter(req, "oldName"), WebUtils.getHTTPRequestParameter(req, "newName"));
		// The manager is written back only when the rename succeeded, so a refused rename leaves
		// the stored resource untouched; the answer carries the same flag.
		if (renamed) {
			FRContext.getCurrentEnv().writeResource(manager);
		}
		WebUtils.printAsJSON(res, new JSONObject().put("success", renamed));
	}
}

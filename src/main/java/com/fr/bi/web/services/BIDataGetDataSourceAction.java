/*
 * Looks up the named table data package after the privilege check and prints its JSON, or an empty
 * object when no package has that name.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The package of that name as JSON ({tables, relations}), or {} when there is none.
 */
public class BIDataGetDataSourceAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "get_datasource";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		BITableDataPackage pkg = BIDataSourceManager.getInstance().getBITableDataPackage(WebUtils.getHTTPRequestParameter(req, "name"));
		// The name parameter goes to the lookup unchanged, and a null result is answered as {}
		// rather than as an error.
		WebUtils.printAsJSON(res, pkg == null ? new JSONObject() : pkg.createJSON());
	}
}

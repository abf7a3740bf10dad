/*
 * Creates or updates the named table data package from the JSON in the content parameter, stores
 * it in the BIDataSourceManager and writes the manager as a resource. It then answers with the
 * JSON config of the BIOB found under that name. The privilege check runs first, so a caller
 * without BI manager rights is stopped before anything changes.
 */
package com.fr.bi.web.services;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIOB;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Puts the package of that name, new or edited, from its JSON ({tables, relations}), and saves
 * bidatasource.xml; answers the package's BIOB.
 */
public class BIAddOrEditDataSourceContentAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "add_or_edit_datasource_content";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		String name = WebUtils.getHTTPRequestParameter(req, "name");
		BIDataSourceManager manager = BIDataSourceManager.getInstance();
		BITableDataPackage pkg = manager.getBITableDataPackage(name);
		// An unknown name starts a new package, so this one command serves both adding and
		// editing.
		if (pkg == null) {
			pkg = new BITableDataPackage();
		}
		pkg.parseJSON(new JSONObject(WebUtils.getHTTPRequestParameter(req, "content")));
		manager.putBITableDataPackage(name, pkg);
		FRContext.getCurrentEnv().writeResource(manager);
		// The BIOB is looked up only after the package is saved, and the first match by name is
		// answered.
		BIOB biob = (BIOB) BIOB.getDaoAccess().findByKey("name", name).get(0);
		WebUtils.printAsJSON(res, biob.createJSONConfig());
	}
}

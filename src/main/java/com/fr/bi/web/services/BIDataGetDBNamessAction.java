/*
 * Answers a user with BI manager rights with a JSON array of the connection names the
 * DatasourceManager holds, in its iterator's order.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The names of the server's databases (the Connections of datasource.xml).
 */
public class BIDataGetDBNamessAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "get_db_names";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		JSONArray names = new JSONArray();
		// A manager with no connections gives an empty array.
		for (Iterator it = DatasourceManager.getInstance().getConnectionNameIterator(); it.hasNext(); ) {
			names.put(it.next());
		}
		WebUtils.printAsJSON(res, names);
	}
}

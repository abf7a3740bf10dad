/*
 * For a BI manager, turns the server data set named by dsName into a BITable through BIDataUtils
 * and prints that table's JSON, or {} when no table comes back.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.db.BITable;
import com.fr.bi.util.BIDataUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The columns of a server data set: {tableName, fields: [{name, type}]}, or {} when there is none.
 */
public class BIDataGetServerDataColumnAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "get_server_data_column";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		// dsName is passed to the lookup unchanged, and a null table is answered below as {}.
		BITable table = BIDataUtils.getServerBITable(WebUtils.getHTTPRequestParameter(req, "dsName"));
		WebUtils.printAsJSON(res, table == null ? new JSONObject() : table.createJSON());
	}
}

package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.db.BIDBTableRelation;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A table of a database and the tables its foreign keys join, with their columns and the keys:
 * {tables: [{tableName, fields: [{name, type}]}], relations: [{tableName, columnName,
 * otherTableName, otherColumnName}]}; {} for a database that is not there.
 */
public class BIDataGetDBTableRelationColumnsAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "get_db_table_relation_columns";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		BIDataPaneInitAction.checkBIManagerPrivilege(req);
		Connection database = DatasourceManager.getInstance().getConnection(WebUtils.getHTTPRequestParameter(req, "dbName"));
		// An unknown dbName answers {} without opening a connection.
		if (database == null) {
			WebUtils.printAsJSON(res, new JSONObject());
			return;
		}
		BIDBTableRelation relation = new BIDBTableRelation();
		// The connection opened here is closed in the finally block, even when reading the keys
		// throws.
		java.sql.Connection connection = database.createConnection();
		try {
			BIDataUtils.getForeignTable(relation, connection, WebUtils.getHTTPRequestParameter(req, "schema"), WebUtils.getHTTPRequestParameter(req, "tableName"));
		} finally {
			DBUtils.closeConnection(connection);
		}
		// The JSON is written after the connection is closed, from what the relation already
		// holds.
		WebUtils.printAsJSON(res, relation.createJSON());
	}
}

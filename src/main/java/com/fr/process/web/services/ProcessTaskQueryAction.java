/*
 * Answers a "querytask" request with a JSON array of task rows for one process. It reads the
 * filter conditions, process id and column list from the request, and rejects the request before
 * touching the database if the current user lacks process privilege. It then opens a platform
 * database connection, and executeQuery turns each condition into a WHERE column on the process's
 * system table. Each result row is copied into a JSON object holding the requested columns.
 */
package com.fr.process.web.services;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.DBConstants;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessTaskQueryAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "querytask";
    }

    /**
     * Expects the request parameters "conditions" and "showname" as JSON arrays and "processid" as
     * a long.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        JSONArray conditionArray = (JSONArray) CodeUtils
                .jsonDecode(WebUtils.getHTTPRequestParameter(req, "conditions"));
        long processID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "processid"));
        JSONArray showName = (JSONArray) CodeUtils
                .jsonDecode(WebUtils.getHTTPRequestParameter(req, "showname"));
        long userID = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasPlatePrivilege(userID, processID, FSConstants.PLATE.PROCESS)) {
            throw new NoPrivilegeException();
        }

        // The result set from executeQuery lives on this connection, so every row is read inside
        // the try before the finally block closes it.
        Connection conn = getConnection();
        JSONArray taskArray = new JSONArray();
        try {
            ResultSet rs = executeQuery(conditionArray, processID, userID, conn);
            while (rs.next()) {
                JSONObject taskInfo = new JSONObject();
                long id = rs.getLong("FR_SYSTEM_ID");
                ProcessExecutorCache.getInstance()
                        .getProcessExecutorByID(id);
                taskInfo.put("FR_SYSTEM_ID", id);
                taskInfo.put("fr_process_id", processID);
                // Each showname entry is used as a column label, and the same string becomes the
                // JSON key; a null column value is written as a single space.
                for (int i = 0; i < showName.length(); i++) {
                    String value = rs.getString(showName.getString(i));
                    taskInfo.put(showName.getString(i), value == null ? " " : value);
                }
                taskArray.put(taskInfo);
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            conn.rollback();
        } finally {
            DBUtils.closeConnection(conn);
        }
        ProcessServiceUtils.writeBack(res, taskArray.toString());

    }

    /**
     * Builds and runs a SELECT on PUBLIC.FR_T_ followed by the upper-cased system name of the
     * process, e.g. system name "leave" gives PUBLIC.FR_T_LEAVE. The returned ResultSet stays
     * open, so the caller must read it before closing conn.
     */
    private ResultSet executeQuery(JSONArray conditionArray,
                                   long processOBID, long userID, Connection conn) throws Exception {
        Dialect dialect = DialectFactory.generateDialect(conn);
        ProcessOB processOB = ProcessDefineCache.getInstance()
                .getProcessByID(processOBID);
        String tableName = new StringBuffer("PUBLIC.FR_T_").append(
                processOB.getSystem().getSystemName().toUpperCase()).toString();
        Table table = new Table(tableName);
        Select select = new Select(table, dialect);
        Where where = new Where();
        for (int i = 0; i < conditionArray.length(); i++) {
            // Keys missing from a condition leave these defaults: empty field, type 0, op 0 and a
            // null value.
            String field = "";
            int type = 0;
            int op = 0;
            Object value = null;
            JSONObject condition = conditionArray.getJSONObject(i);
            if (condition.has("field")) {
                field = condition.getString("field");
            }
            if (condition.has("op")) {
                op = condition.getInt("op");
            }
            if (condition.has("type")) {
                // "number" maps to FR_NUMBER and "date" to Types.DATE. Any other type string maps
                // to FR_STRING.
                String typeValue = condition.getString("type");
                if (ComparatorUtils.equals(typeValue, "number")) {
                    type = DBConstants.FR_NUMBER;
                } else if (ComparatorUtils.equals(typeValue, "date")) {
                    type = Types.DATE;
                } else {
                    type = DBConstants.FR_STRING;
                }
            }
            // The value is parsed according to the type chosen above. Numbers become Double, dates
            // are parsed from a string, and anything else stays a string.
            if (condition.has("value")) {
                if (type == DBConstants.FR_NUMBER) {
                    value = new Double(condition.getDouble("value"));
                } else if (type == Types.DATE) {
                    value = DateUtils
                            .string2Date(condition.getString("value"), false);
                } else {
                    value = condition.getString("value");
                    // The calculator namespace binds currentUser to the logged-in user's name. A
                    // value of "$currentUser" is therefore evaluated as "currentUser", which
                    // filters by that user's name.
                    Calculator c = Calculator.createCalculator();
                    Map map = new HashMap();
                    map.put("currentUser", UserControl.getInstance()
                            .getUser(userID).getUsername());
                    c.pushNameSpace(ParameterMapNameSpace.create(map));
                    // values starting with "$" are formulas evaluated with currentUser available
                    if (value.toString().startsWith("$")) {
                        value = c.eval(value.toString().substring(1));
                    }
                }
            }
            where.addColumn(field, type, op, value);
        }
        // All conditions go into one Where object, in array order, before the statement is
        // prepared.
        select.setWhere(where);
        PreparedStatement st = select.createPreparedStatement(conn);
        return st.executeQuery();
    }

    /**
     * Connections come from the platform's own database, not from a report data source.
     */
    private Connection getConnection() throws Exception {
        return PlatformDB.getDB().createConnection();
    }
}

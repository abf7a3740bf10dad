/*
 * Serves the "generalquery" web command, which returns the rows of a process's data table that
 * match a set of filters. After checking the current user's plate privilege for the process,
 * actionCMD opens a platform database connection. executeQuery builds a SELECT on
 * PUBLIC.FR_T_<SYSTEMNAME> from the JSON conditions and uses isParameterColumn to accept only
 * known parameter names. The response is a JSON array with one object per row, holding
 * FR_SYSTEM_ID, fr_process_id and each requested column.
 */
package com.fr.process.web.services;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.DBUtils;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用查询服务
 */
public class ProcessGeneralQueryAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "generalquery";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // paraValue holds the filter objects and showname lists the column labels to copy into
        // each result row; both must decode to JSON arrays for the casts to succeed.
        JSONArray jsonArray = (JSONArray) CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "paraValue"));
        JSONArray showname = (JSONArray) CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "showname"));
        long processID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "processid"));
        // The privilege check runs before any connection is opened, so a refused request never
        // touches the database.
        if (!UserControl.getInstance().hasPlatePrivilege(ServiceUtils.getCurrentUserID(req), processID, FSConstants.PLATE.PROCESS)) {
            throw new NoPrivilegeException();
        }
        // actionCMD owns this connection and closes it in the finally block whether or not the
        // query succeeds.
        Connection conn = this.getConnection();
        JSONArray array = new JSONArray();// 最终通用查询结果

        // A failure while querying or reading rows is logged rather than rethrown, so the client
        // still receives the rows collected before the failure, possibly "[]".
        try {
            ResultSet rs = this.executeQuery(jsonArray, processID, conn);

            while (rs.next()) {
                // 遍历所有符合查询条件的行，并生成视图行
                JSONObject jo = new JSONObject();
                long systemID = rs.getLong("FR_SYSTEM_ID");
                ProcessExecutorCache.getInstance().getProcessExecutorByID(systemID);
                jo.put("FR_SYSTEM_ID", systemID);
                jo.put("fr_process_id", processID);

                for (int i = 0, length = showname.length(); i < length; i++) {
                    // Each showname entry is read as a column label of the result set; a label the
                    // table lacks throws and ends the loop through the catch below.
                    String tempName = rs.getString(showname.getString(i));
                    // SQL NULL is sent as a single space, so every requested key appears in every
                    // row object.
                    tempName = tempName == null ? " " : tempName;
                    jo.put(showname.getString(i), tempName);
                }

                array.put(jo);
            }

            DBUtils.closeResultSet(rs);
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            conn.rollback();
        } finally {
            DBUtils.closeConnection(conn);
        }

        // The response is written outside the try, so it is sent even after a logged query
        // failure.
        ProcessServiceUtils.writeBack(res, array.toString());
    }

    /*
     * 根据查询条件返回ResultSet
     */
    private ResultSet executeQuery(JSONArray jsonArray, long processID, Connection conn) throws Exception {
        // The table name is "PUBLIC.FR_T_" plus the process's system name in upper case; for
        // example, system "bug" gives PUBLIC.FR_T_BUG.
        ProcessOB processOB = ProcessDefineCache.getInstance().getProcessByID(processID);
        String tableName = new StringBuffer().append("PUBLIC.FR_T_")
                .append(processOB.getSystem()
                        .getSystemName()
                        .toUpperCase()).toString();
        // The query always ends in "where " at this point, and each condition appends its own
        // trailing " and ". The trims after the loop remove whichever ending is left.
        String query = new StringBuffer().append("select * from ")
                .append(tableName)
                .append(" where ")
                .toString();

        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject jo = jsonArray.getJSONObject(i);

            // Two kinds of condition are handled: "paraName" builds an IN list and "queryKeyWord"
            // builds a keyword search. An object with neither key adds nothing.
            if (jo.has("paraName")) {
                // 参数的选择查询，等于或者in的命令
                // 参数名
                String paraName = jo.getString("paraName");

                // paraName is pasted into the SQL text, so it must match a parameter name of the
                // process, ignoring case.
                if (!isParameterColumn(processOB, paraName)) {
                    throw new IllegalArgumentException("Unknown parameter: " + paraName);
                }
                // 参数值
                String[] paraValue = jo.getString("paraValue").split(",");
                String value = "";

                // Empty pieces are skipped and single quotes are doubled; for example, "a,,o'k"
                // becomes 'a','o''k'.
                for (int index = 0, leg = paraValue.length; index < leg; index++) {
                    if (!StringUtils.isEmpty(paraValue[index])) {
                        value = new StringBuffer().append(value)
                                .append("'")
                                .append(paraValue[index].replace("'", "''"))
                                .append("'")
                                .toString();

                        if (index != leg - 1) {
                            value = new StringBuffer().append(value)
                                    .append(",")
                                    .toString();
                        }
                    }

                    // 匹配多个值
                }

                // When every piece was empty, the condition is dropped instead of producing "in
                // ()".
                if (!StringUtils.isEmpty(value)) {
                    query = new StringBuffer().append(query)
                            .append(paraName)
                            .append(" in (")
                            .append(value)
                            .append(") and ")
                            .toString();
                }
            } else if (jo.has("queryKeyWord")) {
                // Keywords are split on single spaces, so two spaces in a row give an empty
                // keyword, which becomes like '%%'.
                String[] keyworlds = jo.getString("queryKeyWord")
                        .split(" ");
                String childQuery = new StringBuffer().append(query)
                        .append("(")
                        .toString();
                // 全文检索
                int paregth = processOB.getSystem()
                        .getParametersLength();
                int ks = keyworlds.length;

                // Every parameter column is tested against every keyword, and each column's group
                // ends with " or ". The FR_SYSTEM_ID tests that follow consume that last or. For
                // parameters A and B with keywords x y, the result is (A like '%x%' or A like
                // '%y%' or B like '%x%' or B like '%y%' or FR_SYSTEM_ID like '%x%' or FR_SYSTEM_ID
                // like '%y%') and.
                for (int j = 0; j < paregth; j++) {
                    String paraname = processOB.getSystem()
                            .getParameter(j).getName();

                    for (int k = 0; k < ks; k++) {
                        childQuery = new StringBuffer().append(childQuery)
                                .append(paraname)
                                .append(" like ")
                                .append("'%")
                                .append(keyworlds[k].replace("'", "''"))
                                .append("%'")
                                .toString();

                        if (k != ks - 1) {
                            childQuery = new StringBuffer().append(childQuery)
                                    .append(" or ")
                                    .toString();
                        }
                    }

                    childQuery = new StringBuffer().append(childQuery)
                            .append(" or ")
                            .toString();
                }

                for (int j = 0; j < ks; j++) {
                    childQuery = new StringBuffer().append(childQuery)
                            .append("FR_SYSTEM_ID like '%")
                            .append(keyworlds[j].replace("'", "''"))
                            .append("%'")
                            .toString();

                    if (j != ks - 1) {
                        childQuery = new StringBuffer().append(childQuery)
                                .append(" or ")
                                .toString();
                    }
                }

                query = new StringBuffer().append(childQuery)
                        .append(") and ")
                        .toString();
            }
        }

        // Removing the four characters "and " leaves "... where <conditions> " with one trailing
        // space.
        if (query.endsWith("and ")) {
            // 把最后的and去掉
            query = query.substring(0, query.length() - 4);
        }

        // When no condition contributed, "where " is cut off and all rows of the table are
        // selected.
        if (query.endsWith("where ")) {
            // 如果条件都为空，默认查询所有的数据
            query = query.substring(0, query.length() - 6);
        }

        // The statement has no bound parameters; all values are already embedded in the text with
        // their quotes doubled.
        PreparedStatement stmt = conn.prepareStatement(query);
        ResultSet rs = stmt.executeQuery();

        return rs;
    }

    /**
     * Compares names ignoring case, skips parameters whose name is null, and returns false when
     * the process defines no parameters.
     */
    private static boolean isParameterColumn(ProcessOB processOB, String name) {
        for (int j = 0, len = processOB.getSystem().getParametersLength(); j < len; j++) {
            String columnName = processOB.getSystem().getParameter(j).getName();

            if (columnName != null && columnName.equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取连接
     * 
     * @return 连接
     * @throws Exception
     */
    private Connection getConnection() throws Exception {
        // Each call creates a new connection, and the caller is responsible for closing it.
        return PlatformDB.getDB()
                .createConnection();
    }
}

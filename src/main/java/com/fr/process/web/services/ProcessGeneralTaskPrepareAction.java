/*
 * Serves the "preparegeneralquery" command, which supplies the selectable values for each
 * condition field before a general query is run. After the same plate privilege check as the query
 * command, actionCMD reads the JSON "conditions" array. For each condition it returns an object
 * holding the display name, the parameter name mapped to an empty string, and "paraitems".
 * getParaItems fills paraitems with the distinct non-blank values of that column from
 * PUBLIC.FR_T_<SYSTEMNAME>, opening and closing its own connection on each call.
 */
package com.fr.process.web.services;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.DBUtils;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用查询前，将查询所需参数值取出
 */
public class ProcessGeneralTaskPrepareAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "preparegeneralquery";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long processID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "processid"));
        // Refusing here means no table is read for a user without the process privilege.
        if (!UserControl.getInstance().hasPlatePrivilege(ServiceUtils.getCurrentUserID(req), processID, FSConstants.PLATE.PROCESS)) {
            throw new NoPrivilegeException();
        }
        // 逐个遍历要查询的字段，获得该字段在数据库中相应映射列的取值
        JSONArray array = (JSONArray) CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "conditions"));
        JSONArray jsonArray = new JSONArray();

        // One output object is produced per condition, in the order the conditions were given.
        for (int n = 0, len = array.length(); n < len; n++) {
            JSONObject jo = array.getJSONObject(n);
            String para = jo.getString("parameter");

            String name = jo.getString("name");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("showname", name);
            // The parameter name itself is the key, with an empty string as its value.
            jsonObject.put(para, "");

            // Each call opens its own connection, so n conditions mean n separate connections and
            // queries.
            JSONArray arr = getParaItems(req, para);
            jsonObject.put("paraitems", arr);
            jsonArray.put(jsonObject);
        }

        ProcessServiceUtils.writeBack(res, jsonArray.toString());
    }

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
        return PlatformDB.getDB()
                .createConnection();
    }

    /**
     * 取出参数对应列在数据库中的所有不同取值
     * 
     * @param req request
     * @param paraname 参数名称
     * @return json的数组
     * @throws Exception
     */
    private JSONArray getParaItems(HttpServletRequest req, String paraname) throws Exception {
        // processid is parsed again from the request, giving the same value that actionCMD already
        // checked.
        long processID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "processid"));
        ProcessOB processOB = ProcessDefineCache.getInstance().getProcessByID(processID);
        String tableName = new StringBuffer().append("PUBLIC.FR_T_")
                .append(processOB.getSystem()
                        .getSystemName()
                        .toUpperCase())
                .toString();
        Connection conn = this.getConnection();
        JSONArray result = new JSONArray();

        try {
            // Because this throw happens inside the try, an unknown column is logged and an empty
            // array is returned instead of the whole request failing.
            if (!isParameterColumn(processOB, paraname)) {
                throw new IllegalArgumentException("Unknown parameter: " + paraname);
            }

            // 然后根据查找到的列名取出相应的条目
            String querySQL = new StringBuffer().append("select ")
                    .append(paraname)
                    .append(" from ")
                    .append(tableName)
                    .append(" group by ")
                    .append(" ")
                    .append(paraname)
                    .append(" order by ")
                    .append(" ")
                    .append(paraname)
                    .toString();
            // GROUP BY yields one row for each distinct value of the column, and ORDER BY sorts
            // those values.
            PreparedStatement ps = conn.prepareStatement(querySQL);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                JSONObject jo = new JSONObject();
                String name = rs.getString(paraname);

                // Blank values are left out of the list entirely.
                if (StringUtils.isNotBlank(name)) {
                    // For the "bugiteration" column, a numeric value gets display text showing the
                    // value and a date range built from month arguments val - 11 and val - 10 in a
                    // fixed year. For example, 15 uses month arguments 4 and 5, formatted as
                    // yyyy/MM/dd.
                    if (ComparatorUtils.equals(paraname, "bugiteration")) {
                        try {
                            int val = Integer.parseInt(name);
                            Date start = DateUtils.createDate(2012, val - 11, 1);
                            Date end = DateUtils.createDate(2012, val - 10, 1);
                            jo.put("text", new StringBuffer().append(val)
                                    .append("(")
                                    .append(DateUtils.getDate2Str("yyyy/MM/dd", start))
                                    .append("-")
                                    .append(DateUtils.getDate2Str("yyyy/MM/dd", end))
                                    .toString());
                        } catch (Exception ex) {
                            // A value that is not an integer falls back to the raw text.
                            jo.put("text", name);
                        }
                    } else {
                        jo.put("text", name);
                    }

                    // The value is always the raw column string, whatever the display text.
                    jo.put("value", name);
                    result.put(jo);
                }
            }

            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        } catch (Exception ex) {
            // Only the message is logged, without the stack trace.
            FRContext.getLogger().log(Level.WARNING, ex.getMessage());
        } finally {
            DBUtils.closeConnection(conn);
        }

        // The result is empty when the column is unknown, the query fails, or the table has no
        // non-blank values.
        return result;
    }
}

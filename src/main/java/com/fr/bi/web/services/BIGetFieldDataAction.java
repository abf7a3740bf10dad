/*
 * Returns the distinct values of one column of one table in the design session's table data
 * package, as a JSON array of strings. The table key joins the dbName and table request parameters
 * with a double underscore, and the column is found by the field parameter. Values are gathered
 * through a HashSet, so their order in the output is not fixed.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.data.DataModel;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIGetFieldDataAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        BIDesignSessionIDInfo si = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session ends the request without writing anything to the response.
        if (si == null) {
            return;
        }
        String dbName = WebUtils.getHTTPRequestParameter(req, "dbName");
        String tableName = WebUtils.getHTTPRequestParameter(req, "table");
        // For example, dbName sales and table orders give the key sales__orders.
        BITableData dataSource = si.getBITableDataPackage().getTableData(new StringBuffer().append(dbName).append("__").append(tableName).toString());
        String field = WebUtils.getHTTPRequestParameter(req, "field");
        PrintWriter writer = WebUtils.createPrintWriter(res);
        if (dataSource != null) {
            int index = dataSource.getShowBITable().getBIColumnIndex(field);
            JSONArray array = new JSONArray();
            // A negative index means the field is not a column of the shown table, and an empty
            // array is written.
            if (index >= 0) {
                DataModel dataModel = dataSource.createDataModel(Calculator.createCalculator());
                int rowCount = dataModel.getRowCount();
                Set set = new HashSet();
                for (int i = 0; i < rowCount; i++) {
                    set.add(dataModel.getValueAt(i, index));
                }
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    // The script null marker is sent as the text __NULL__ so it stays apart from
                    // real values.
                    if (o == Primitive.NULL) {
                        array.put("__NULL__");
                    } else {
                        array.put(o.toString());
                    }
                }
            }
            writer.write(array.toString());
        } else {
            // When no table matches the key, an error object is written instead of an array.
            writer.write(new JSONObject().put("error", "no ds found").toString());
        }
        writer.flush();
        writer.close();

    }

    @Override
    public String getCMD() {
        return "bi_get_field_data";
    }

}

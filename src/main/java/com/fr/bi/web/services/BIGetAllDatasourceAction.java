/*
 * Serves a request without a session that lists, as a JSON array, each stored BI object that has a
 * table data package loaded under its name. Each entry carries the object's name as both text and
 * value, its id, and a child array with the string form of each non-null table data entry in that
 * package.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIOB;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 public class BIGetAllDatasourceAction extends ActionNoSessionCMD {

     @Override
     public String getCMD() {
         return "get_all_datasource";
     }

     @Override
     public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
         List<BIOB> daos = BIOB.getDaoAccess().findAll();
         Iterator<BIOB> iterator = daos.iterator();
         JSONArray array = new JSONArray();
         while (iterator.hasNext()) {
             BIOB biob = iterator.next();
             BITableDataPackage bitdp = BIDataSourceManager.getInstance().getBITableDataPackage(biob.getName());
             // The object's name is the lookup key into the data source manager. A null package
             // means nothing is registered under that name, so the object is left out of the array
             // rather than listed with no children.
             if (bitdp != null) {
                 JSONObject result = new JSONObject();
                 result.put("text", biob.getName()).put("value", biob.getName()).put("id", biob.getId());
                 JSONArray sonArray = new JSONArray();
                 BITableData[] bitds = bitdp.getTableDataList();
                 for (int i = 0, len = bitds.length; i < len; i++) {
                     BITableData bitd = bitds[i];
                     // Null slots in the table data array are skipped, so the child list holds
                     // only real entries.
                     if (bitd != null) {
                         sonArray.put(bitds[i].toString());
                     }
                 }
                 result.put("child", sonArray);
                 array.put(result);
             }
         }
         WebUtils.printAsJSON(res, array);
     }

 }

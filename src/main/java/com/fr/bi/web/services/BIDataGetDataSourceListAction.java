/*
 * Lists every BIOB as a JSON array of text, value and id entries, for users holding BI manager
 * rights only.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIOB;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Desc    :get data sources from datebase
 */
public class BIDataGetDataSourceListAction extends ActionNoSessionCMD {


	@Override
	public String getCMD() {
		return "get_bi_datasources";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
	    long user_id = ServiceUtils.getCurrentUserID(req);

        // The privilege check runs before any DAO read, so a user without BI manager rights gets
        // NoPrivilegeException and no list.
        if (!ModuleControl.getInstance().hasBIManagerPrivilege(user_id)) {
            throw new NoPrivilegeException();

        }
        Iterator it =  BIOB.getDaoAccess().findAll().iterator();

        JSONArray dataArray = new JSONArray();
        JSONObject dataOb = null;
        while(it.hasNext()){
            BIOB biob = (BIOB)it.next();
            dataOb = new JSONObject();
            // Both text and value carry the BIOB name. The id entry is the only place the numeric
            // id appears.
            dataOb.put("text", biob.getName());
            dataOb.put("value", biob.getName());
            dataOb.put("id", biob.getId());
            dataArray.put(dataOb);
        }

        // An empty DAO result still prints an empty JSON array.
        WebUtils.printAsJSON(res, dataArray);
	}
}

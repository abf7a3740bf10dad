package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.util.BIDataUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The fields of the session's package fit for a model's setting of the type: for a value field (0)
 * the fields it may sum (bi_init_fields' sumary), for a name field (1) the fields by table
 * (its column).
 */
public class BIAdviceFieldsAction implements ActionCMD {

	public String getCMD() {
		return "bi_advice_fields";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		BIDesignSessionIDInfo si = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID);
		// Without a session the response is left empty.
		if (si == null) {
			return;
		}
		// The result is cast to JSONObject.
		JSONObject fields = (JSONObject) BIDataUtils.buildRelationColumn(si.getBITableDataPackage(), req, null);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// Only type "0" picks "sumary". Any other value, or none, picks "column".
		writer.write(fields.get("0".equals(WebUtils.getHTTPRequestParameter(req, "type")) ? "sumary" : "column").toString());
		writer.flush();
		writer.close();
	}
}

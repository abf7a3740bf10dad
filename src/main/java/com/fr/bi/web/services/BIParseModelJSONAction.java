package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.model.Model;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The widgets the model of the type gives for the fields chosen (config: {fields: [...]}), in the
 * design session: a JSON array of widgets, as bi_report takes them; {"error": ...} for a type of
 * no model.
 */
public class BIParseModelJSONAction implements ActionCMD {

	public String getCMD() {
		return "bi_parse_model_json";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		BIDesignSessionIDInfo si = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID);
		// An expired session goes to the error handler, and nothing else is written.
		if (si == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		// The model is looked up only after the session check.
		Model model = BIGetModelsAction.getModel(WebUtils.getHTTPRequestParameter(req, "type"));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if (model == null) {
			writer.write(new JSONObject().put("error", "no model found").toString());
		} else {
			// The config must be a JSON object string; it is parsed before the model sees it.
			writer.write(model.parseJSONConfig(new JSONObject(WebUtils.getHTTPRequestParameter(req, "config")), si).toString());
		}
		writer.flush();
		writer.close();
	}
}

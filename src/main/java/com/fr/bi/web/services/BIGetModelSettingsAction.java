package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.model.Model;
import com.fr.bi.model.ModelSetting;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The fields the model of the type asks for: [{name, type}] (type 0 a value field, 1 a name
 * field); {"error": ...} for a type of no model.
 */
public class BIGetModelSettingsAction implements ActionCMD {

	public String getCMD() {
		return "bi_get_model_settings";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		// A missing or unknown type gives a null model.
		Model model = BIGetModelsAction.getModel(WebUtils.getHTTPRequestParameter(req, "type"));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// An unknown type still answers as JSON, with an error object instead of an array.
		if (model == null) {
			writer.write(new JSONObject().put("error", "no model found").toString());
		} else {
			JSONArray settings = new JSONArray();
			ModelSetting[] modelSettings = model.getSettings();
			for (int i = 0; i < modelSettings.length; i++) {
				// Settings are listed in the order the model gives them.
				settings.put(new JSONObject().put("name", modelSettings[i].getName()).put("type", modelSettings[i].getType()));
			}
			writer.write(settings.toString());
		}
		writer.flush();
		writer.close();
	}
}

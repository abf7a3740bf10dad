/*
 * Keeps the fixed list of analysis models and answers it as JSON. getModel is the shared lookup
 * that BIGetModelSettingsAction and BIParseModelJSONAction use to turn a type parameter into a
 * model.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.model.ABCModel;
import com.fr.bi.model.Model;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The analysis models the design page offers: [{type, description}].
 */
public class BIGetModelsAction implements ActionCMD {
	/**
	 * A single model, of type 0; the order of this array is the order of the answered list.
	 */
	static final Model[] MODELS = new Model[]{new ABCModel(0, "ABC")};

	/**
	 * @return the model of the type; null when there is none
	 */
	static Model getModel(String type) {
		for (int i = 0; i < MODELS.length; i++) {
			// The type is compared as text, so the parameter "0" matches type 0 but "00" or " 0"
			// do not. A null parameter matches nothing and gives null.
			if (String.valueOf(MODELS[i].getType()).equals(type)) {
				return MODELS[i];
			}
		}
		return null;
	}

	public String getCMD() {
		return "bi_get_models";
	}

	/**
	 * Builds one {type, description} object per model, writes the array straight to the response
	 * writer, then flushes and closes it.
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		JSONArray models = new JSONArray();
		for (int i = 0; i < MODELS.length; i++) {
			models.put(new JSONObject().put("type", MODELS[i].getType()).put("description", MODELS[i].getDescription()));
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(models.toString());
		writer.flush();
		writer.close();
	}
}

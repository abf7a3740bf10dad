package com.fr.form.ui;

import com.fr.base.core.json.JSONArray;
import com.fr.script.Calculator;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;

/**
 * A widget that edits a value.
 */
public abstract class FieldEditor extends Widget {

	public boolean isEditor() {
		return true;
	}

	/**
	 * @return the options the request asks for: none, for an editor that has none
	 */
	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator calculator, HttpServletRequest req) throws Exception {
		// A new empty array is made on each call.
		return new JSONArray();
	}

	/**
	 * @return the names of the parameters the editor depends on: none of its own
	 */
	public String[] dependence(Calculator calculator) {
		// This is never null, so callers can loop over it without a check.
		return new String[0];
	}
}

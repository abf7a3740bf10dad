/*
 * Reads a template under the reportlets folder of the current environment and answers the
 * parameters it declares as a JSON array. The privilege check and the writing of the answer come
 * from AbstractFSEntryAction.actionCMD, which calls answer.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.main.impl.WorkBook;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd genparameter, path (a template under the server's reportlets folder): the parameters its parameter settings (ReportParameterAttr) declare, [{name, value}].
 */
public class FSEntryGenParameterAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "genparameter";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		File root = new File(FRContext.getCurrentEnv().getPath(), "reportlets");
		File file = new File(root, WebUtils.getHTTPRequestParameter(req, "path"));
		// Both sides are canonical, so ".." steps and links are resolved first. The added
		// separator stops a sibling such as "reportlets2" from passing the prefix test, and it
		// also turns away the reportlets folder itself.
		if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
			throw new Exception("Template path is outside the reportlets folder");
		}
		WorkBook book = new WorkBook();
		InputStream in = new FileInputStream(file);
		// The finally block closes the stream even when readStream throws.
		try {
			book.readStream(in);
		} finally {
			in.close();
		}
		Parameter[] parameters = book.getParameters();
		JSONArray array = new JSONArray();
		for (int i = 0; i < parameters.length; i++) {
			// Each parameter becomes {name, value} in the order getParameters gives.
			array.put(new JSONObject().put("name", parameters[i].getName()).put("value", parameters[i].getValue()));
		}
		return array;
	}
}

package com.fr.web;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScript;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.js.NameJavaScript;
import com.fr.base.js.NameJavaScriptGroup;

/**
 * Writes what a page's script needs of the report's objects.
 */
public class BaseHTMLWriterUtils {

	private BaseHTMLWriterUtils() {
	}

	/**
	 * @return the hyperlinks as a JSON array: for each its name, kind, script and parameters, a
	 * formula by its result
	 */
	public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repo) {
		JSONArray links = new JSONArray();
		for (int i = 0; i < group.size(); i++) {
			NameJavaScript link = group.getNameHyperlink(i);
			JavaScript js = link.getJavaScript();
			// type is the script's simple class name.
			JSONObject jo = new JSONObject().put("name", link.getName()).put("type", js.getClass().getSimpleName());
			if (js instanceof JavaScriptImpl) {
				// Only a JavaScriptImpl carries content. Other kinds have no content key.
				jo.put("content", ((JavaScriptImpl) js).getContent());
			}
			JSONObject parameters = new JSONObject();
			Parameter[] ps = js.getParameters();
			// Null parameters give an empty parameters object.
			for (int j = 0; ps != null && j < ps.length; j++) {
				Object value = ps[j].getValue();
				// A formula is written as its result as it stands. Nothing is worked out here.
				parameters.put(ps[j].getName(), value instanceof Formula ? ((Formula) value).getResult() : value);
			}
			links.put(jo.put("parameters", parameters));
		}
		return links.toString();
	}
}

/*
 * Lists one folder under the reportlets folder of the current environment as a JSON array for a
 * file tree. The privilege check and the writing of the answer come from AbstractFSEntryAction.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd getfiles, path (a folder under the server's reportlets folder, none for the folder itself): its folders and files, [{text, path, isParent}], folders first.
 */
public class FSEntryGetFilesAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "getfiles";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		String path = WebUtils.getHTTPRequestParameter(req, "path");
		// A missing path lists the reportlets folder itself.
		path = path == null ? "" : path;
		File root = new File(FRContext.getCurrentEnv().getPath(), "reportlets").getCanonicalFile();
		File dir = new File(root, path).getCanonicalFile();
		// Path.startsWith compares whole name elements, so "reportlets2" fails and the root itself
		// passes. listFiles gives null for a non-folder, which gives an empty answer.
		File[] files = dir.toPath().startsWith(root.toPath()) ? dir.listFiles() : null;
		JSONArray array = new JSONArray();
		if (files == null) {
			return array;
		}
		// Folders come first, then names in case-sensitive String order, so "B.cpt" sorts before
		// "a.cpt".
		Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
		for (int i = 0; i < files.length; i++) {
			// The path is the request's text joined with "/": "sales" and "q1.cpt" give
			// "sales/q1.cpt", and at the top just "q1.cpt".
			array.put(new JSONObject().put("text", files[i].getName()).put("path", path.length() == 0 ? files[i].getName() : path + "/" + files[i].getName())
					.put("isParent", files[i].isDirectory()));
		}
		return array;
	}
}

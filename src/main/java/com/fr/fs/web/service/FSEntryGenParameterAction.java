package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd genparameter, path (a template under the server'\''s reportlets folder): the parameters its parameter settings (ReportParameterAttr) declare, [{name, value}].
 */
public class FSEntryGenParameterAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "genparameter";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		File file = new File(new File(FRContext.getCurrentEnv().getPath(), "reportlets"), WebUtils.getHTTPRequestParameter(req, "path"));
		final List<Parameter> parameters = new ArrayList<Parameter>();
		InputStream in = new FileInputStream(file);
		try {
			XMLableReader reader = XMLableReader.createXMLableReader(in);
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader book) {
					if (book.isChildNode() && "ReportParameterAttr".equals(book.getTagName())) {
						book.readXMLObject(new XMLReadable() {
							public void readXML(XMLableReader attr) {
								if (attr.isChildNode() && "Parameter".equals(attr.getTagName())) {
									parameters.add(BaseXMLUtils.readParameter(attr));
								} else if (attr.isChildNode() && "Parameters".equals(attr.getTagName())) {
									parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(attr)));
								}
							}
						});
					}
				}
			});
		} finally {
			in.close();
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < parameters.size(); i++) {
			array.put(new JSONObject().put("name", parameters.get(i).getName()).put("value", parameters.get(i).getValue()));
		}
		return array;
	}
}

package com.fr.fs.web;

import com.fr.main.ResultWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.web.ReportletRequest;
import com.fr.web.Resultlet;
import com.fr.web.WebletException;
import com.fr.web.core.SessionIDInfor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A file of the platform's catalogue shown as a result: a saved result (.cpr) as it was saved, a
 * template (.cpt) as its run with the request's parameters gives it; titled by the entry's name.
 */
public class FSOutputReportlet extends Resultlet {
	private final String path;
	private final String displayName;
	/**
	 * Empty until createSessionIDInfor stores the request's map; createReport runs a template with
	 * whatever is held.
	 */
	private Map parameterMap = new HashMap();

	public FSOutputReportlet(String path, String displayName) {
		this.path = path;
		this.displayName = displayName;
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException {
		// Stored for createReport, which must come after this call for the request's parameters to
		// apply.
		this.parameterMap = parameterMap;
		return super.createSessionIDInfor(FSReportlet.titled(req, displayName), sessionIDName, parameterMap);
	}

	public ResultWorkBook createReport(ReportletRequest req) throws WebletException {
		try {
			InputStream in = new FileInputStream(new File(path));
			try {
				// Only a .cpr path is read as a saved result; any other path is read as a template
				// and run.
				if (path.endsWith(".cpr")) {
					PageRWorkBook result = new PageRWorkBook();
					result.readStream(in);
					return result;
				}
				WorkBook book = new WorkBook();
				book.readStream(in);
				return book.execute(parameterMap);
			} finally {
				// The stream is closed on both success and failure, after the result is read or
				// run.
				in.close();
			}
		} catch (Exception e) {
			// Any failure in reading or running becomes a WebletException that names the path.
			throw new WebletException("cannot show " + path, e);
		}
	}
}

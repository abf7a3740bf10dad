/*
 * Decorates another Reportlet: the wrapped one builds the template, and the result is wrapped
 * together with a class path.
 */
package com.fr.web;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WebClassTemplateWorkBook;

/**
 * <p>
 * 用于分离业务逻辑与模板而设计。
 * <p>
 * 由被包裹的Reportlet生成模板，再用WebClassTemplateWorkBook连同类路径一起包裹该模板。<br>
 * <br>
 */
public class WebClassReportlet extends Reportlet {
	private Reportlet reportlet;
	private String classPath;

	public WebClassReportlet(String classPath, Reportlet reportlet) {
		this.classPath = classPath;
		this.reportlet = reportlet;
	}

	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		TemplateWorkBook tb = reportlet.createReport(req);
		// A null template from the wrapped reportlet is passed through as null instead of being
		// wrapped.
		if (tb != null) {
			return new WebClassTemplateWorkBook(classPath, tb);
		}
		return null;
	}
}

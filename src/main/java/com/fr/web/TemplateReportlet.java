/*
 * Report entry that serves a template file from the report cache, looking it up on every
 * createReport call by the path given at construction.
 */
package com.fr.web;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBookTemplateDelegate;
import com.fr.web.cache.ReportCacheManager;
import com.fr.web.cache.ReportEntry;

/**
 * 
 * <p>
 * 基于FRT实现的报表入口类
 * 
 * 实现该抽象类的接口来生成报表入口。<br>
 * <br>
 */
public class TemplateReportlet extends Reportlet {
	private String bookPath;

	/**
	 * Constructor.
	 * <br><br>
	 * @param bookPath 模板路径
	 */
	public TemplateReportlet(String bookPath) {
		this.bookPath = bookPath;
	}

	/**
	 * 得到模板报表。主要是与缓存模块有关系。
	 *  <br><br>
	 * @return 模板报表
	 * @throws WebletException
	 */
	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		ReportEntry reportEntry = ReportCacheManager.getInstance().getReportEntry(bookPath);
		boolean share = false;
		// Sharing is on when either __cluster_rd_share or __cache__ is present with any non-null
		// value, and a null request leaves it off.
		if (req != null) {
			share = req.getParameter("__cluster_rd_share")!=null;
			if (!share) {
				share = req.getParameter("__cache__")!=null;
			}
		}
		
		return new WorkBookTemplateDelegate(reportEntry, share);
	}
}

/*
 * Base for the workbook builders: it records a workbook's template reports by name, keeps one
 * result slot per report index, and copies the workbook's table data and web and export attributes
 * into the result workbooks that subclasses assemble.
 */
package com.fr.report.core.workbook;

import com.fr.base.core.util.ListMap;
import com.fr.main.ResultWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;
import com.fr.report.elementcase.ResultElementCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class WorkBookBuilder {
	/**
	 * 报表hashmap
	 */
	protected ListMap reportMap = null;
	/**
	 * 结果报表集合
	 */
	protected List reports;
	/**
	 * 工作簿
	 */
	protected WorkBook book;
	/**
	 * 参数
	 */
	protected Map paramMap;

	/**
	 * 构造函数
	 *
	 * @param book 工作簿
	 * @param map  参数
	 */
	WorkBookBuilder(WorkBook book, Map map) {
		init(book, map);
	}

	public abstract ResultReport executeReport(int i, TemplateReport templateReport);

	public abstract ResultWorkBook executeAndBuild();

	public abstract ResultWorkBook build();

	public abstract int getType();

	/**
	 * 初始化，拷贝workbook中所有模板报表
	 *
	 * @param book 工作簿
	 * @param map  参数
	 */
	void init(WorkBook book, Map map) {
		this.book = book;
		this.paramMap = map;
		int size = book.getReportCount();
		reportMap = new ListMap(size);
		// 结果集合先用null占位，按序号填充
		reports = new ArrayList(size);
		int length = size;
		// Without these placeholders the later set(i) calls would throw IndexOutOfBoundsException,
		// since the capacity passed above adds no elements.
		for (int i = 0; i < length; i++) {
			reports.add(null);
		}
		for (int i = 0; i < size; i++) {
			TemplateReport rr = book.getTemplateReport(i);
			// Insertion follows book order, which the subclasses rely on when they pair
			// reportMap.getByIndex(i) with reports slot i.
			reportMap.put(book.getReportName(i), rr);
		}
	}

	/**
	 * 设置结果报表
	 *
	 * @param i      序号
	 * @param report 结果报表ResultReport
	 */
	public void setReport(int i, ResultReport report) {
		reports.set(i, report);
	}


	/**
	 * 将工作簿的数据集和属性拷贝到结果工作簿
	 *
	 * @param book Result工作簿
	 */
	protected void copyAttributes(ResultWorkBook book) {
		// The parameter shadows the field, hence this.book for the source workbook; a null target
		// is ignored.
		if (book == null) {
			return;
		}
		Iterator names = this.book.getTableDataNameIterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			book.putTableData(name, this.book.getTableData(name));
		}
		if (this.book.getReportWebAttr() != null) {
			book.setReportWebAttr(this.book.getReportWebAttr());
		}
		if (this.book.getReportExportAttr() != null) {
			book.setReportExportAttr(this.book.getReportExportAttr());
		}
	}

	/**
	 * 返回第i个sheet执行后的结果
	 *
	 * @param i 模板序号
	 * @return 对应sheet，ResultElementCase
	 */
	public ResultElementCase getElementCase(int i) {
		// Throws ClassCastException if slot i holds a result that is not a ResultElementCase; an
		// empty slot gives null.
		return (ResultElementCase) reports.get(i);
	}

}

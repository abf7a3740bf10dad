/*
 * Builds the paged result sheet from the blocks PolyReportBuilder collects: it copies the
 * template's report attributes, adds each block in slot order and re-lays them out against the
 * template.
 */
package com.fr.report.core.poly;

import com.fr.report.ResultReport;
import com.fr.report.block.PagePolyBlock;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.poly.PolyCoreUtils;
import com.fr.report.poly.PolyWorkSheet;

import java.util.Map;

public class PagePolyBuilder extends PolyReportBuilder {
	/**
	 * 分页结果sheet
	 */
	private PagePolySheet pageSheet = null;

	/**
	 * 构造函数
	 *
	 * @param sheet 页面自适应TemplateReport
	 * @param map   参数集合
	 */
	public PagePolyBuilder(PolyWorkSheet sheet, Map map) {
		super(sheet, map);
	}

	/**
	 * 执行 页面自适应模板，生成分页的结果
	 *
	 * @return 结果报表ResultReport
	 */
	public ResultReport build() {
		// Only the first call builds; afterwards the same sheet is returned even if putBlock has
		// since changed a slot.
		if (pageSheet == null) {
			pageSheet = new PagePolySheet();
			sheet.copyReportAttr(pageSheet);
			int length = blocks.size();
			for (int i = 0; i < length; i++) {
				pageSheet.addPagePolyBlock((PagePolyBlock) blocks.get(i));
			}
			PolyCoreUtils.relayout(pageSheet, sheet);
		}
		return pageSheet;
	}

	public int getType() {
		return 0;
	}
}

/*
 * Turns the result blocks that PolyReportBuilder collects into one analysis result sheet, copying
 * the template's report attributes and re-laying the blocks out against the template.
 */
package com.fr.report.core.poly;

import com.fr.report.ResultReport;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.PolyCoreUtils;
import com.fr.report.poly.PolyWorkSheet;

import java.util.Map;

public class AnalysisPolyBuilder extends PolyReportBuilder {

	/**
	 * 分布分析sheet
	 */
	private AnalyPolySheet analysisSheet;

	/**
	 * 构造函数
	 *
	 * @param sheet 页面自适应TemplateReport
	 * @param map   参数集合
	 */
	public AnalysisPolyBuilder(PolyWorkSheet sheet, Map map) {
		super(sheet, map);
	}

	/**
	 * 执行 页面自适应模板，生成分布分析的结果
	 *
	 * @return 结果报表ResultReport
	 */
	public ResultReport build() {
		// Built once and cached, so every putBlock call must come before the first build; later
		// calls ignore changed blocks.
		if (analysisSheet == null) {
			analysisSheet = new AnalyPolySheet();
			sheet.copyReportAttr(analysisSheet);
			int length = blocks.size();
			for (int i = 0; i < length; i++) {
				analysisSheet.addAnalyPolyBlock((AnalyPolyBlock) blocks.get(i));
			}
			PolyCoreUtils.relayout(analysisSheet, sheet);
		}
		return analysisSheet;
	}

	public int getType() {
		return 3;
	}
}

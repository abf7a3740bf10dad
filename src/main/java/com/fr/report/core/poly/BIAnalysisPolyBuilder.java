/*
 * Collects the result blocks gathered by PolyReportBuilder into a BIAnalyReport that carries the
 * template sheet's report attributes; unlike AnalysisPolyBuilder and PagePolyBuilder it does no
 * relayout.
 */
package com.fr.report.core.poly;

import com.fr.report.BIAnalyReport;
import com.fr.report.ResultReport;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.poly.PolyWorkSheet;

import java.util.Map;

public class BIAnalysisPolyBuilder extends PolyReportBuilder {

	/**
	 * 结果sheet
	 */
	private BIAnalyReport biReport = null;

	/**
	 * 构造函数
	 *
	 * @param sheet 页面自适应TemplateReport
	 * @param map   参数集合
	 */
	public BIAnalysisPolyBuilder(PolyWorkSheet sheet, Map map) {
		super(sheet, map);
	}

	/**
	 * 执行 页面自适应模板，生成BI分布分析的结果
	 *
	 * @return 结果报表ResultReport
	 */
	public ResultReport build() {
		// Cached after the first call, so blocks filled by putBlock later are not picked up.
		if (biReport == null) {
			biReport = new BIAnalyReport();
			sheet.copyReportAttr(biReport);
			int length = blocks.size();
			for (int i = 0; i < length; i++) {
				biReport.addBlock((AnalyPolyBlock) blocks.get(i));
			}
		}
		return biReport;
	}

	public int getType() {
		return 3;
	}
}

/*
 * Base for the poly builders: it keeps one slot per template block, hands out data loaders bound
 * to the sheet and parameters, stores each executed block at its index after trimming its bounds,
 * and leaves assembling the result to build in subclasses.
 */
package com.fr.report.core.poly;

import com.fr.base.Constants;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.ResultReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.poly.PolyCoreUtils;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.poly.TemplateBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PolyReportBuilder {

	/**
	 * One slot per template block, null until putBlock fills it.
	 */
	public List blocks;

	protected PolyWorkSheet sheet;

	// 参数集合
	protected Map paramMap;

	/**
	 * 构造函数
	 *
	 * @param sheet 页面自适应TemplateReport
	 * @param map   参数集合
	 */
	public PolyReportBuilder(PolyWorkSheet sheet, Map map) {
		this.sheet = sheet;
		this.paramMap = map;
		initBlocks(sheet);
	}

	/**
	 * 按块数初始化块集合，先用null占位
	 *
	 * @param sheet 页面自适应TemplateReport
	 */
	void initBlocks(PolyWorkSheet sheet) {
		int length = sheet.getBlockCount();
		// Capacity adds no elements; the null placeholders let putBlock call set(i) in any order.
		blocks = new ArrayList(sheet.getBlockCount());
		for (int i = 0; i < length; i++) {
			blocks.add(null);
		}
	}


	/**
	 * 根据模板块创建数据加载器
	 *
	 * @param polyBlock 页面块TemplateBlock
	 * @param context   数据执行上下文
	 * @return 数据加载器
	 */
	public AbstractDataModelLoader createExecuter(TemplateBlock polyBlock, ExecuteContext context) {
		return polyBlock.createExecuter(sheet, paramMap, context);
	}

	/**
	 * 页面块放入集合
	 *
	 * @param i         编号
	 * @param polyBlock 结果块ResultBlock
	 */
	public void putBlock(int i, ResultBlock polyBlock) {
		// 冻结宽度时减去一个极小值，否则取有效宽度
		UnitRectangle ur = polyBlock.getBounds();
		// Width and height are chosen separately: a block frozen in width only keeps its width
		// minus Constants.DELTA but takes its effective height.
		if (PolyCoreUtils.isFreezeWidth(polyBlock)) {
			ur.width = ur.width.subtract(Constants.DELTA);
		} else {
			ur.width = polyBlock.getEffectiveWidth();
		}
		// 冻结高度时减去一个极小值，否则取有效高度
		if (PolyCoreUtils.isFreezeHeight(polyBlock)) {
			ur.height = ur.height.subtract(Constants.DELTA);
		} else {
			ur.height = polyBlock.getEffectiveHeight();
		}
		// i must be below the sheet's block count.
		blocks.set(i, polyBlock);
	}

	public abstract int getType();

	/**
	 * 执行完模板后返回具体类型的同一报表结果
	 *
	 * @return 结果报表ResultReport
	 */
	public abstract ResultReport build();
}

package com.fr.report.poly;

import com.fr.report.block.PagePolyBlock;
import com.fr.startchart.ChartPainter;

/**
 * A result block of a chart, of the page result of a block sheet.
 */
public class PageChartBlock extends ResultChartBlock implements PagePolyBlock {

	/**
	 * With this constructor the painter stays null until readXML reads an IM element.
	 */
	public PageChartBlock() {
	}

	public PageChartBlock(ChartPainter chartPainter) {
		super(chartPainter);
	}
}

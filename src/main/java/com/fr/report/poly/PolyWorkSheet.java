package com.fr.report.poly;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyReport;
import com.fr.report.FormECReport;
import com.fr.report.PageReport;
import com.fr.report.TemplateReport;
import com.fr.report.WriteECReport;
import com.fr.report.block.Block;
import com.fr.report.core.analysis.ExecuteContext;

import java.util.Map;

/**
 * A sheet of blocks (TemplateBlock), each a grid of cells or a chart placed freely on the sheet.
 * The blocks run in the order their references (block1~A1) ask, and in the result a block that
 * grew pushes the blocks below it down and those on its right across (PolyCoreUtils.relayout). A
 * block sheet runs by pages or for analysis only.
 */
public class PolyWorkSheet extends AbstractPolyReport implements TemplateReport {

	/**
	 * @return the first block of the name, or null
	 */
	public Block getBlockByName(String name) {
		// Blocks are searched in their order, so when names are duplicated the earliest block
		// wins.
		for (int i = 0; i < getBlockCount(); i++) {
			if (ComparatorUtils.equals(name, getBlock(i).getBlockName())) {
				return getBlock(i);
			}
		}
		return null;
	}

	/**
	 * Gives the result sheet this sheet's book and settings.
	 */
	public void copyReportAttr(AbstractPolyReport result) {
		// The result gets this template's book and settings. A result built without them has none.
		result.setBook(getBook());
		result.setReportSettings(getReportSettings());
	}

	/**
	 * Each run makes a new ExecuteContext with the given parameters.
	 */
	public PageReport execute(Map parameterMap) {
		return new ExecuteContext(this, parameterMap).buildPagePolySheet();
	}

	public AnalyReport execute4Analysis(Map parameterMap) {
		return new ExecuteContext(this, parameterMap).buildAnalyPolySheet();
	}

	/**
	 * Only page runs and analysis runs are supported. Write, form and edit runs always throw.
	 */
	public WriteECReport execute4Write(Map parameterMap) {
		throw new UnsupportedOperationException("a block sheet is not filled in");
	}

	public FormECReport execute4Form(Map parameterMap) {
		throw new UnsupportedOperationException("a block sheet is not a form");
	}

	public AnalyECReport execute4Edit(Map parameterMap) {
		throw new UnsupportedOperationException("a block sheet is not edited as a grid");
	}
}

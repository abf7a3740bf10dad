package com.fr.report.poly;

import com.fr.report.TemplateReport;
import com.fr.report.block.Block;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;

import java.util.Map;

/**
 * A block of a template block sheet (PolyWorkSheet), which runs into a result block.
 */
public interface TemplateBlock extends Block {

	/**
	 * @param context the run of the sheet, through which the blocks this one names run first; null
	 * when no block names another
	 * @return the loader that runs a copy of the block with the parameters
	 */
	public AbstractDataModelLoader createExecuter(TemplateReport report, Map parameterMap, ExecuteContext context);
}

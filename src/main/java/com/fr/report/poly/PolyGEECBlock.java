/*
 * Template block with an element case whose sheet executer is a ReportExpander built from this
 * block and the parameters, without the execution context. Equality adds a PolyGEECBlock type
 * check to the inherited comparison.
 */
package com.fr.report.poly;

import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ReportExpander;

import java.util.Map;

/**
 * 带有ElementCase的Block元素。
 */
public class PolyGEECBlock extends AbstractPolyECBlock {

	/**
	 * 根据参数生成一个独立的elementcase执行器, 就是和AbstractPolyECBlock形成一个拷贝关系
	 */
	protected AbstractDataModelLoader createSheetExecuter(TemplateReport rpt, AbstractPolyECBlock pb, Map parameterMap, ExecuteContext context) {
		// The expander receives this block and the parameter map; pb and context are not passed
		// on.
		return new ReportExpander(rpt, this, parameterMap);
	}

    public Object clone() throws CloneNotSupportedException {
        PolyGEECBlock pb = (PolyGEECBlock) super.clone();
        return pb;
    }

	public boolean equals(Object obj) {
		// Besides the inherited equality, the other object must also be a PolyGEECBlock.
		return super.equals(obj) && (obj instanceof PolyGEECBlock);
	}
}

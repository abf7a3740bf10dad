/*
 * Template block with an element case whose sheet executer is a ResultBoxFactory built from this
 * block, the parameters and the execution context. Clone and equality come from
 * AbstractPolyECBlock, and equality also requires the other object to be a PolyECBlock.
 */
package com.fr.report.poly;

import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.ResultBoxFactory;
import com.fr.report.core.analysis.AbstractDataModelLoader;

import java.util.Map;

/**
 * 带有ElementCase的Block元素。
 */
public class PolyECBlock extends AbstractPolyECBlock {

	/**
	 * 根据参数生成一个独立的elementcase执行器, 就是和AbstractPolyECBlock形成一个拷贝关系
	 */
	protected AbstractDataModelLoader createSheetExecuter(TemplateReport rpt, AbstractPolyECBlock pb, Map parameterMap, ExecuteContext context) {
		// The factory receives this block, not the pb argument.
		return new ResultBoxFactory(rpt, this, parameterMap, context);
	}

    public Object clone() throws CloneNotSupportedException {
        PolyECBlock pb = (PolyECBlock) super.clone();
        return pb;
    }

	public boolean equals(Object obj) {
		// Besides the inherited equality, the other object must also be a PolyECBlock.
		return super.equals(obj) && (obj instanceof PolyECBlock);
	}
}

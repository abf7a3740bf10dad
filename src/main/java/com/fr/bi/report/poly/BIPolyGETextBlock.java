/*
 * Defines a text template block that creates its executer from a clone of itself and a cache map
 * that is never null.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.PropertyChangeListener;
import com.fr.bi.report.core.cal.BIPolyGETextBlockExecuter;
import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.poly.TemplateBlock;

import java.util.HashMap;
import java.util.Map;

public class BIPolyGETextBlock extends BIPolyGETextAbstractBlock implements TemplateBlock {

	private static final long serialVersionUID = -9222627473203199444L;

	/**
	 * Listener registration does nothing here.
	 */
	public void addPropertyListener(PropertyChangeListener listener) {

	}
	/**
	 * 构造Executer.
	 * @return AbstractDataModelLoader
	 */
	public AbstractDataModelLoader createExecuter(TemplateReport src,Map cacheTables, ExecuteContext context) {
		BIPolyGETextBlock bigdb = null;
	
		try {
			// A clone failure is rethrown as a RuntimeException.
			bigdb = (BIPolyGETextBlock)this.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	
		// A null cache map becomes an empty HashMap, so the executer always gets a map.
		if (cacheTables == null) {
			cacheTables = new HashMap();
		}
	
		return new BIPolyGETextBlockExecuter(src, bigdb, cacheTables, context);
	}

    /**
     * Public override that delegates to the parent clone, which createExecuter calls.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

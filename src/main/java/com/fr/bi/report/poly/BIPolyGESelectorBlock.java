/*
 * Defines a selector template block whose code here creates its executer from a clone of itself
 * and a cache map that is never null.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.PropertyChangeListener;
import com.fr.bi.report.core.cal.BIPolyGESelectorBlockExecuter;
import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.poly.TemplateBlock;

import java.util.HashMap;
import java.util.Map;

public class BIPolyGESelectorBlock extends BIPolyGESelectorAbstractBlock implements TemplateBlock{
	private static final long serialVersionUID = -1958822491667722553L;
	
	/**
	 * 构造Executer.
	 * @return AbstractDataModelLoader
	 */
	public AbstractDataModelLoader createExecuter(TemplateReport src,
			Map cacheTables, ExecuteContext context) {
		BIPolyGESelectorBlock bigdb = null;
	
		try {
			// A clone failure is rethrown as a RuntimeException, so callers face no checked
			// exception.
			bigdb = (BIPolyGESelectorBlock)this.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}

		// A null cache map becomes an empty HashMap before it reaches the executer.
		if (cacheTables == null) {
			cacheTables = new HashMap();
		}

		return new BIPolyGESelectorBlockExecuter(src, bigdb, cacheTables, context);
	}
	
	/**
	 * Listener registration is ignored and nothing is stored.
	 */
	public void addPropertyListener(PropertyChangeListener listener) {
	}

        /**
         * Public override that delegates to the parent clone, which createExecuter relies on.
         */
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

}

/*
 * Collects the workbooks of a model widget's inner report in the order they are added. When the
 * report runs, a clone of this block is handed to a BIPolyGEModelBlockExecuter, which does the
 * loading.
 */
package com.fr.bi.report.poly;

import com.fr.bi.report.core.cal.BIPolyGEModelBlockExecuter;
import com.fr.main.impl.WorkBook;
import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.poly.TemplateBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The block of a model widget: the workbooks of the widgets of its inner report, run together
 * into one block.
 */
public class BIPolyGEModelBlock extends BIPolyGEAbstractBlock implements TemplateBlock {
	/**
	 * Raw list of WorkBook objects, filled by addWorkBook and read through getWBIterator;
	 * duplicates are kept.
	 */
	private List workBooks = new ArrayList();

	public void addWorkBook(WorkBook workBook) {
		workBooks.add(workBook);
	}

	public Iterator getWBIterator() {
		return workBooks.iterator();
	}

	public AbstractDataModelLoader createExecuter(TemplateReport report, Map parameterMap, ExecuteContext context) {
		try {
			// The executer gets the copy returned by clone(), not this block; a
			// CloneNotSupportedException is rethrown unchecked.
			return new BIPolyGEModelBlockExecuter(report, (BIPolyGEModelBlock) clone(), parameterMap, context);
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}

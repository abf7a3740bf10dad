package com.fr.report.poly;

import com.fr.report.TemplateReport;

/**
 * A sheet of blocks, each a grid of cells or a chart placed freely on the sheet, that run in the
 * order their references ask.
 */
public abstract class PolyWorkSheet implements TemplateReport {

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

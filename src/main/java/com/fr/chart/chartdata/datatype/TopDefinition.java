package com.fr.chart.chartdata.datatype;

import com.fr.base.Formula;
import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * Where a chart takes its data from.
 */
public abstract class TopDefinition implements XMLable {

	/**
	 * Works out the definition's formulas, each keeping its result.
	 */
	public abstract void dealFormula(Calculator calculator);

	/**
	 * @return the data, from the results of the formulas
	 */
	public abstract ChartData createChartData();

	/**
	 * @return the formulas of the definition
	 */
	public abstract Formula[] getFormulas();

	/**
	 * This is a shallow copy. Subclasses holding formulas or lists copy them themselves, as
	 * ReportDataDefinition does.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

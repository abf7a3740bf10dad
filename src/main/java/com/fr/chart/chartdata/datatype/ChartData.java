package com.fr.chart.chartdata.datatype;

/**
 * The data a chart shows, by categories.
 */
public abstract class ChartData {

	/**
	 * The valid indexes of getCategoryPresentLabel run from 0 to this count minus one.
	 */
	public abstract int getCategoryLabelCount();

	/**
	 * @return the label the category is shown with
	 */
	public abstract Object getCategoryPresentLabel(int index);
}

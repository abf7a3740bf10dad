package com.fr.chart.chartdata.datatype;

/**
 * Chart data by series.
 */
public interface NormalData {

	/**
	 * Series indexes run from 0 to this count minus one.
	 */
	public int getSeriesCount();
}

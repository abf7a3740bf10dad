package com.fr.chart.chartdata.datatype;

import com.fr.data.util.function.DataFunction;

/**
 * A column of a data set that a chart sums up as a series: the column's name, the series' name
 * and how the values of a category are summed.
 */
public class ChartSummaryColumn {
	private final String name;
	private final String customName;
	private final DataFunction function;

	/**
	 * The name must match a column of the data set exactly, or MoreNameCDDefinition gives the
	 * series no values.
	 */
	public ChartSummaryColumn(String name, String customName, DataFunction function) {
		this.name = name;
		this.customName = customName;
		this.function = function;
	}

	public String getName() {
		return name;
	}

	public String getCustomName() {
		return customName;
	}

	public DataFunction getFunction() {
		return function;
	}
}

package com.fr.chart.chartdata.datatype;

import com.fr.util.Utils;

/**
 * Chart data as a table: the labels of the categories and of the series, and a value for each
 * series and category (values[series][category]), a number or the text of one.
 */
public class NormalChartData extends ChartData implements NormalData {
	private Object[] categories;
	private Object[] series;
	private Object[][] values;

	/**
	 * The arrays are kept, not copied, so changing them later changes this data.
	 */
	public NormalChartData(Object[] categories, Object[] series, Object[][] values) {
		this.categories = categories;
		this.series = series;
		this.values = values;
	}

	public int getCategoryLabelCount() {
		return categories.length;
	}

	public int getSeriesCount() {
		return series.length;
	}

	public Object getCategoryPresentLabel(int index) {
		return categories[index];
	}

	public Object getCategoryOriginalLabel(int index) {
		return categories[index];
	}

	/**
	 * @return the series' label; null for an index out of the series
	 */
	public Object getSeriesPresentLabel(int index) {
		// Unlike a category label, a series index out of range gives null instead of throwing.
		return index >= 0 && index < series.length ? series[index] : null;
	}

	public Object getSeriesOriginalLabel(int index) {
		return getSeriesPresentLabel(index);
	}

	/**
	 * @return the value of the series in the category as a number; null when it is none or is not
	 * given
	 */
	public Number getValueAt(int seriesIndex, int categoryIndex) {
		// A missing or short row gives null, so a series may have fewer values than there are
		// categories. A negative index still throws.
		if (seriesIndex >= values.length || values[seriesIndex] == null || categoryIndex >= values[seriesIndex].length) {
			return null;
		}
		Object value = values[seriesIndex][categoryIndex];
		return value instanceof Number ? (Number) value : value == null ? null : Utils.string2Number(value.toString());
	}
}

package com.fr.chart.chartdata.datatype;

import com.fr.util.Utils;

/**
 * The data of a scatter chart: for each item (series) its points, the texts of their x and y
 * values by index. The categories are the places of the points.
 */
public class ScatterChartData extends ChartData {
	private String[] items;
	private String[][] xValues;
	private String[][] yValues;

	public ScatterChartData(String[] items, String[][] xValues, String[][] yValues) {
		this.items = items;
		this.xValues = xValues;
		this.yValues = yValues;
	}

	public int getItemCount() {
		return items.length;
	}

	public Object getPresentItem(int index) {
		return items[index];
	}

	public Object getOriginalItem(int index) {
		return items[index];
	}

	/**
	 * @return the most points an item has
	 */
	public int getCategoryLabelCount() {
		// Items may have different numbers of points, so this is the longest. Only the x texts are
		// counted.
		int count = 0;
		for (int i = 0; i < xValues.length; i++) {
			count = Math.max(count, xValues[i].length);
		}
		return count;
	}

	public Object getCategoryPresentLabel(int index) {
		// The label is the point's index as text, for example "0", "1".
		return String.valueOf(index);
	}

	/**
	 * @return the x value of the item's point; null when it has none there or it is no number
	 */
	public Number getX(int item, int index) {
		return value(xValues, item, index);
	}

	public Number getY(int item, int index) {
		return value(yValues, item, index);
	}

	private static Number value(String[][] values, int item, int index) {
		// An item or index past the end gives null, while a negative one throws.
		return item < values.length && index < values[item].length ? Utils.string2Number(values[item][index]) : null;
	}
}

package com.fr.chart.base;

import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.util.Utils;

/**
 * Turns chart data into the forms the plots take.
 */
public class ChartXMLUtils {

	private ChartXMLUtils() {
	}

	/**
	 * @return the data as points of x and y: scatter data as it is; of table data each series an
	 * item whose points are its categories (x, the category label) and values (y); else no item
	 */
	public static ScatterChartData chartData4XY(ChartData chartData) {
		if (chartData instanceof ScatterChartData) {
			return (ScatterChartData) chartData;
		}
		if (!(chartData instanceof NormalChartData)) {
			// Any other data gives an empty ScatterChartData rather than null.
			return new ScatterChartData(new String[0], new String[0][], new String[0][]);
		}
		NormalChartData data = (NormalChartData) chartData;
		int count = data.getCategoryLabelCount();
		String[] items = new String[data.getSeriesCount()];
		String[][] x = new String[items.length][count];
		String[][] y = new String[items.length][count];
		for (int i = 0; i < items.length; i++) {
			items[i] = Utils.objectToString(data.getSeriesPresentLabel(i));
			for (int j = 0; j < count; j++) {
				// Every series gets the same x texts, its category labels in order.
				x[i][j] = Utils.objectToString(data.getCategoryPresentLabel(j));
				Number value = data.getValueAt(i, j);
				// A missing value stays a null y text.
				y[i][j] = value == null ? null : value.toString();
			}
		}
		return new ScatterChartData(items, x, y);
	}
}

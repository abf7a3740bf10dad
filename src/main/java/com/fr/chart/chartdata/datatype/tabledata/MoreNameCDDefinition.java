package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.util.ListSet;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ChartSummaryColumn;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of several value columns of a data set: a series for each summary column, named by
 * its custom name, its values summed up by its function.
 */
public class MoreNameCDDefinition extends TableDataDefinition {
	/**
	 * The array is kept, not copied.
	 */
	private ChartSummaryColumn[] summaryColumns = new ChartSummaryColumn[0];

	public void setChartSummaryColumn(ChartSummaryColumn[] summaryColumns) {
		this.summaryColumns = summaryColumns;
	}

	protected ChartData createChartData(DataModel model, ListSet categories, int category) throws TableDataException {
		List names = new ArrayList();
		List values = new ArrayList();
		for (int i = 0; i < summaryColumns.length; i++) {
			// A column missing from the data set still gives a series, with no values, so the
			// series keep the order of the summary columns.
			int column = indexOf(model, summaryColumns[i].getName());
			names.add(summaryColumns[i].getCustomName());
			// A series of -1 means every row of a category counts.
			values.add(column < 0 ? new Object[0] : sum(model, categories, category, column, -1, null, summaryColumns[i].getFunction()));
		}
		return toChartData(categories, names, values);
	}
}

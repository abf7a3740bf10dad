package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.Formula;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.util.function.DataFunction;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data taken from the rows of a data set: a category for each value of the category column,
 * in the order of the rows, and a value for each series and category summed up from the rows of
 * the category. Worked out as the chart's formulas are (dealFormula); its XML keeps the column
 * names, not the data set.
 */
public abstract class TableDataDefinition extends TopDefinition {
	private TableData tableData;
	private String categoryName;
	/**
	 * Being transient, the read data is not serialized, and dealFormula must run again to get it.
	 */
	private transient ChartData chartData;

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Reads the data set's rows into the chart's data.
	 */
	public void dealFormula(Calculator calculator) {
		try {
			// TableDataException is rethrown unchecked because dealFormula declares none.
			DataModel model = tableData.createDataModel(calculator);
			int category = indexOf(model, categoryName);
			ListSet categories = new ListSet();
			for (int row = 0; row < model.getRowCount(); row++) {
				// With no category column every row falls into the one category "". No rows means
				// no categories.
				categories.add(category < 0 ? "" : model.getValueAt(row, category));
			}
			chartData = createChartData(model, categories, category);
		} catch (TableDataException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param category the index of the category column, -1 when there is none (one category)
	 */
	protected abstract ChartData createChartData(DataModel model, ListSet categories, int category) throws TableDataException;

	/**
	 * @return the values of the column summed up by the function over the rows of each category
	 * (and, when series is at least 0, of each value of that column)
	 */
	protected static Object[] sum(DataModel model, ListSet categories, int category, int column, int series, Object seriesValue, DataFunction function)
			throws TableDataException {
		Object[] values = new Object[categories.size()];
		for (int c = 0; c < values.length; c++) {
			// The function is reset for each category. Without this, values would add up across
			// categories.
			function.reset();
			for (int row = 0; row < model.getRowCount(); row++) {
				// This must match how dealFormula filled the categories, with "" when there is no
				// category column.
				Object rowCategory = category < 0 ? "" : model.getValueAt(row, category);
				if (equal(rowCategory, categories.get(c)) && (series < 0 || equal(model.getValueAt(row, series), seriesValue))) {
					function.addData(model.getValueAt(row, column));
				}
			}
			// Each category rescans every row, so the work is categories × rows.
			values[c] = function.getResult();
		}
		return values;
	}

	private static boolean equal(Object a, Object b) {
		// null matches only null.
		return a == null ? b == null : a.equals(b);
	}

	protected static int indexOf(DataModel model, String column) throws TableDataException {
		// A null name, or one no column has, gives -1. The match is exact and case-sensitive.
		for (int i = 0; column != null && i < model.getColumnCount(); i++) {
			if (column.equals(model.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	protected static NormalChartData toChartData(ListSet categories, List series, List values) {
		// values holds one Object[] per series, each with a value per category.
		return new NormalChartData(categories.toArray(), series.toArray(), (Object[][]) values.toArray(new Object[values.size()][]));
	}

	/**
	 * @return the data read by dealFormula; none before
	 */
	public ChartData createChartData() {
		// Before dealFormula this is an empty table, with no categories and no series.
		return chartData != null ? chartData : toChartData(new ListSet(), new ArrayList(), new ArrayList());
	}

	public Formula[] getFormulas() {
		// The data comes from the data set, so there are no formulas to work out.
		return new Formula[0];
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			categoryName = reader.getAttrAsString("categoryName", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (categoryName != null) {
			writer.attr("categoryName", categoryName);
		}
	}
}

/*
 * Builds table-shaped chart data from one value column of a data set, as the subclass step of
 * TableDataDefinition. The column names come from setters or the XML attributes. createChartData
 * then looks the columns up in the data model and calls the inherited sum once per series.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of one value column of a data set: a series for each value of the series column (one
 * named after the value column without it), its values summed up by the data function (a sum
 * unless set).
 */
public class OneValueCDDefinition extends TableDataDefinition {
	private String seriesColumnName;
	private String valueColumnName;
	private DataFunction dataFunction = new SumFunction();

	public void setSeriesColumnName(String seriesColumnName) {
		this.seriesColumnName = seriesColumnName;
	}

	public void setValueColumnName(String valueColumnName) {
		this.valueColumnName = valueColumnName;
	}

	public void setDataFunction(DataFunction dataFunction) {
		this.dataFunction = dataFunction;
	}

	/**
	 * For example, take the rows (A, s1, 2), (A, s2, 3) and (B, s1, 5) as category, series and
	 * value, with a SumFunction. The categories are A and B, the series s1 and s2, and s1 gets 2
	 * for A and 5 for B.
	 */
	protected ChartData createChartData(DataModel model, ListSet categories, int category) throws TableDataException {
		int value = indexOf(model, valueColumnName);
		int series = indexOf(model, seriesColumnName);
		List names = new ArrayList();
		List values = new ArrayList();
		// A missing or unnamed series column yields a single series named after the value column,
		// summed over every row of each category.
		if (series < 0) {
			names.add(valueColumnName);
			// A value column not found in the model gives an empty array.
			// NormalChartData.getValueAt then returns null for every category.
			values.add(value < 0 ? new Object[0] : sum(model, categories, category, value, -1, null, dataFunction));
		} else {
			// The series are the entries of a ListSet filled from the series column of every row,
			// each entry becoming one series.
			ListSet seriesValues = new ListSet();
			for (int row = 0; row < model.getRowCount(); row++) {
				seriesValues.add(model.getValueAt(row, series));
			}
			for (int i = 0; i < seriesValues.size(); i++) {
				names.add(seriesValues.get(i));
				values.add(value < 0 ? new Object[0] : sum(model, categories, category, value, series, seriesValues.get(i), dataFunction));
			}
		}
		return toChartData(categories, names, values);
	}

	/**
	 * Only the two column names are read. dataFunction is not part of the XML, so a definition
	 * read from a file keeps the SumFunction default.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			seriesColumnName = reader.getAttrAsString("seriesColumnName", null);
			valueColumnName = reader.getAttrAsString("valueColumnName", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// These are written as attributes of the element the caller has open, after the
		// superclass's categoryName. A name left null is not written and reads back as null.
		if (seriesColumnName != null) {
			writer.attr("seriesColumnName", seriesColumnName);
		}
		if (valueColumnName != null) {
			writer.attr("valueColumnName", valueColumnName);
		}
	}
}

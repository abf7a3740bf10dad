package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ChartSummaryColumn;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chart data of several value columns of a data set: a series for each summary column, named by
 * its custom name, its values summed up by its function.
 */
public class MoreNameCDDefinition extends TableDataDefinition {
	private ChartSummaryColumn[] summaryColumns = new ChartSummaryColumn[0];

	public void setChartSummaryColumn(ChartSummaryColumn[] summaryColumns) {
		this.summaryColumns = summaryColumns;
	}

	protected ChartData createChartData(DataModel model, ListSet categories, int category) throws TableDataException {
		List names = new ArrayList();
		List values = new ArrayList();
		for (int i = 0; i < summaryColumns.length; i++) {
			int column = indexOf(model, summaryColumns[i].getName());
			names.add(summaryColumns[i].getCustomName());
			values.add(column < 0 ? new Object[0] : sum(model, categories, category, column, -1, null, summaryColumns[i].getFunction()));
		}
		return toChartData(categories, names, values);
	}

	/**
	 * Reads a SummaryColumn element for each summary column: its column, custom name and the class
	 * of its function (a sum unless named).
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "SummaryColumn".equals(reader.getTagName())) {
			String function = reader.getAttrAsString("function", null);
			try {
				summaryColumns = (ChartSummaryColumn[]) Arrays.copyOf(summaryColumns, summaryColumns.length + 1);
				summaryColumns[summaryColumns.length - 1] = new ChartSummaryColumn(reader.getAttrAsString("name", null), reader.getAttrAsString("customName", null),
						function == null ? new SumFunction() : (DataFunction) Class.forName(function).newInstance());
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		for (int i = 0; i < summaryColumns.length; i++) {
			writer.startTAG("SummaryColumn").attr("name", summaryColumns[i].getName()).attr("customName", summaryColumns[i].getCustomName())
					.attr("function", summaryColumns[i].getFunction().getClass().getName()).end();
		}
	}
}

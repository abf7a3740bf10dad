package com.fr.bi.report.core.cal;

import com.fr.bi.data.BIEngineTableData;
import com.fr.bi.report.poly.BIPolyGEChartBlock;
import com.fr.chart.chartdata.datatype.tabledata.TableDataDefinition;
import com.fr.report.TemplateReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.analysis.ChartReportExecuter;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.startchart.ChartCollection;

import java.util.Map;

/**
 * Runs the block of a chart widget: its charts take their data from the rows the BI engine works
 * out of the widget's package (but a widget's ABC analysis, which its own table gives), then it
 * runs as a chart block does.
 */
public class BIPolyGEChartBlockExecuter extends ChartReportExecuter {
	private final BIEngineTableData data;

	public BIPolyGEChartBlockExecuter(TemplateReport tplReport, BIPolyGEChartBlock tplBlock, BIEngineTableData data, Map para, ExecuteContext context) {
		super(tplReport, tplBlock, para, context);
		this.data = data;
	}

	protected ResultBlock execute4Poly(int flag, long startTime) {
		ChartCollection collection = tplBlock.getChartCollection();
		// With no engine data, or for an ABC analysis, the charts keep their own data sets.
		for (int i = 0; data != null && !data.isABC() && i < collection.getChartCount(); i++) {
			// Only charts that take a data set are pointed at the engine rows. Other definitions
			// are left as they are.
			if (collection.getChart(i).getFilterDefinition() instanceof TableDataDefinition) {
				((TableDataDefinition) collection.getChart(i).getFilterDefinition()).setTableData(data);
			}
		}
		// The charts must be repointed before the base run, which reads their data.
		return super.execute4Poly(flag, startTime);
	}
}

/*
 * Builds a chart block for a widget. parseJSON adds the chart definition. createBIBlock clones a
 * chart prototype from that definition, sets its tooltip format, click script and markers, and
 * binds it to a data definition. That definition is chosen by how many summary, row and column
 * fields the settings hold. The block's own data table is built from the package, settings and
 * filter that createWorkBook stores, so this code runs only after those are set.
 */
package com.fr.bi.report.widget;

import com.fr.base.BrowserI18N;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.report.poly.BIPolyGEChartBlock;
import com.fr.chart.Chart;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.chartdata.datatype.ChartSummaryColumn;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.chartdata.datatype.tabledata.MoreNameCDDefinition;
import com.fr.chart.chartdata.datatype.tabledata.OneValueCDDefinition;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.CustomPlot;
import com.fr.data.TableData;
import com.fr.data.util.function.SumFunction;
import com.fr.report.adhoc.core.ADHOCChart;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.TemplateBlock;
import com.fr.startchart.ChartCollection;
import com.fr.web.core.service.EmbResourceService;

import java.text.DecimalFormat;

public class ChartWidget extends BIAbstractWidget {
	private ADHOCChart chartDefine;

	
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		if (jo.has("chart")) {
			this.chartDefine = new ADHOCChart();
			chartDefine.parseJSON(jo.getJSONObject("chart"));
		}
	}

	
	protected TemplateBlock createBIBlock(TableData tabledata) {
		 Chart chart = null;
		PolyChartBlock templateBlock = new BIPolyGEChartBlock();
		((BIPolyGEChartBlock)templateBlock).createDataTable(tabledataPackage, data, filter);
		
		// The prototype at the index given by the chart type is cloned so the shared prototype is
		// left unchanged. If cloning fails, the error is logged and the block is returned without
		// a chart collection.
		Chart[] sqlChartArray = ChartFactory.getChartTypes(chartDefine.getChartContent());		
		try {
			 chart = (Chart)sqlChartArray[chartDefine.getChartType()].clone();
			 chart.setTitle(null);
			 // Tooltip values are shown with grouping and two decimals, e.g. 1234.5 as 1,234.50.
			 chart.getPlot().getHotTooltipStyle().setFormat(new DecimalFormat("#,##0.00"));
			 
			 chart.getPlot().setHotHyperLink(createChartHyperLink());
			 	dealABCChart(chart);
			 	ChartCollection chartCollection = new ChartCollection(chart);
			 	chartCollection.setFilterDefinition(
				 		crateChartDefinition(tabledata));
			 		templateBlock.setChartCollection(chartCollection);
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		 
		 
		 	return templateBlock;
	}
	private void dealABCChart(Chart chart){
		if(chart.getPlot() instanceof CustomPlot){
			CustomPlot customPlot = (CustomPlot)chart.getPlot();
			AttrMarkerType amt = new AttrMarkerType(Marker.NullMarker);
			// For custom plots, the condition at index 1 gets a series condition with a null
			// marker.
			customPlot.getConditionCollection().getConditionAttr(1) .addDataSeriesCondition(amt);
		}
	}
	//chart 点击事件   target.cate category  target.series  Series  target.value Value
	private NameJavaScriptGroup createChartHyperLink(){
		JavaScriptImpl js = new JavaScriptImpl();
		Parameter[] ps = new Parameter[3];
		ps[0] = new Parameter("cate", new Formula("Category"));
		ps[1] = new Parameter("series", new Formula("Series"));
		ps[2] = new Parameter("value", new Formula("Value"));
		js.setParameters(ps);
		// The script receives the clicked category, series and value. Inside a chart iframe it
		// calls the handler two windows up and also passes this widget's ID. Otherwise it calls
		// the parent window's handler with three arguments.
		js.setContent(new StringBuffer().append("if(window.isChartIframe){parent.parent.window.FR.BI.__setChartKey(cate, series, value, ").append(this.getID()).append(")}")
		.append("else{parent.window.FR.BI.__setChartKey(cate, series, value)}").toString());
		return new NameJavaScriptGroup(js);
	}
	
	private TopDefinition crateChartDefinition(TableData tableData){
		// One summary field and one row field give a one-value definition. Several summaries with
		// one row field and no column fields give one series per summary. Any other mix returns
		// null as the filter definition.
		if(getSumaryFields().length == 1 && getRowFields().length == 1){
			return crateChartOneValueDefinition(tableData);
		}else if(getSumaryFields().length > 1 && getRowFields().length == 1 && getColumnFields().length == 0){
			return crateChartMoreValueDefinition(tableData);
		}
		return null;
	}
	private TopDefinition crateChartMoreValueDefinition(TableData tableData){
		MoreNameCDDefinition ret = new MoreNameCDDefinition();
		ret.setTableData(tableData);
		BIDataSumaryColumn[] summary = getSumaryFields();
		int c_length = summary.length;
		if(c_length > 0){
			ChartSummaryColumn[] chartColumn = new ChartSummaryColumn[c_length];
			// Each summary field becomes a chart column named by its field name that keeps its
			// function.
			for(int i = 0; i < c_length; i++){
				chartColumn[i] = new ChartSummaryColumn(summary[i].getFieldName(), 
						summary[i].getFieldName(),summary[i].getFunction());
			}
			ret.setChartSummaryColumn(chartColumn);
		}
		if(getRowFields().length > 0){
			ret.setCategoryName(getRowFields()[0].getFieldName());
		}
		return ret;
	}
	private TopDefinition crateChartOneValueDefinition(TableData tableData){
		OneValueCDDefinition ret = new OneValueCDDefinition();
		ret.setTableData(tableData);
		ret.setValueColumnName(getSumaryFields()[0].getFieldName());
		// A count summary is charted with a sum function over the values, and other summaries keep
		// their own function. The first column field, if any, splits the values into series.
		if(ComparatorUtils.equals(getSumaryFields()[0].getFunctionName(), "count")){
			ret.setDataFunction(new SumFunction());
		}else{
			ret.setDataFunction(getSumaryFields()[0].getFunction());
		}
		if(getRowFields().length > 0){
			ret.setCategoryName(getRowFields()[0].getFieldName());
		}
		if(getColumnFields().length>0){
			ret.setSeriesColumnName(getColumnFields()[0].getFieldName());
		}
		return ret;
	}
	
	protected void createWidgetTitleEnd(StringBuffer widgetTitle){
		// Appends the localized Chart text to a generated title.
		widgetTitle.append(BrowserI18N.getLocText("Chart", EmbResourceService.lastLocale));
	}
	

}

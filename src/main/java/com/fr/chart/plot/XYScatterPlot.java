/*
 * Turns scatter chart data, where each series (item) holds an x and a y value at every point
 * index, into an XYScatterPlotGlyph: createPlotGlyph runs install4PlotGlyph and then
 * installAxisGlyph, and series are added through addSeries2PlotGlyph and addSeriesByIndex. The x
 * range comes from all x values. Each y range only counts series whose AttrAxisPosition condition
 * matches the requested axis. The isCurve flag is the only state of its own: it is copied into
 * each new glyph, written as the Curve attribute and read back by readXML.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.XYScatterPlotGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.DataSeriesCondition;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * 
 * It is a coordinate system chart(including category and value). The plot draws a visual scatter chart.
 * 
 */
public class XYScatterPlot extends XYPlot {
	private static final long serialVersionUID = 5947464168434538499L;
	public static final String XML_TAG = "XYScatterPlot";
	//一开始的默认数据
	private static final String[] X_ITEM = {"N", "S"};
	/**
	 * Rows are indexed [series][point] in the same order as X_ITEM, so series "N" and "S" each get
	 * twelve (x, y) pairs, the first pair of "N" being (10, 12).
	 */
	private static final String[][] X_VALUE = {{"10", "20", "30", "50", "60", "66", "70", "74", "83", "96", "114", "130"}, 
								{"10", "20", "30", "50", "60", "66", "70", "74", "83", "96", "114", "130"}};
	private static final String[][] Y_VALUE = {{"12", "15", "20", "17", "12", "14", "17", "10", "14", "20", "12", "8"},
								{"3", "26", "10", "28", "27", "6", "27", "18", "9", "10", "21", "5"}};
	/**
	 * Built once and shared: defaultChartData returns this same instance to every plot.
	 */
	private static final ScatterChartData SCATTER_CHART_DATA = new ScatterChartData(X_ITEM, X_VALUE, Y_VALUE);
	private boolean isCurve = false;//series line style

	/**
	 * Create Null ChartData
	 * @return Null Data
	 */
	public ChartData createNullChartData() {
		// One series with one point whose x and y are empty strings, so the chart still has a
		// shape with no real data.
		String[] categoryName = {""};
		String[][] xValue = {{""}};
		String[][] yValue = {{""}};
		return new ScatterChartData(categoryName, xValue, yValue);
	}
	
	public PlotGlyph createPlotGlyph(ChartData chartData) {
		XYScatterPlotGlyph xyScatterPlotGlyph = new XYScatterPlotGlyph();
		// The glyph is set up, including its curve flag, before the axis glyphs are installed from
		// the same chart data.
		this.install4PlotGlyph(xyScatterPlotGlyph, chartData);
		
		this.installAxisGlyph(xyScatterPlotGlyph, chartData);
		return xyScatterPlotGlyph;
	}

	protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
		// The general chart data is first converted to scatter form so that getX and getY can be
		// indexed by series and point.
		ScatterChartData xyData = ChartXMLUtils.chartData4XY(chartData);
		addSeriesByIndex(plotGlyph, xyData);
	}
	
	/**
	 * 以序列为列 index纵向添加数据
	 * 
	 * @param plotGlyph 图形绘制器
	 * @param chartData 获取绑定数据
	 */
	protected void addSeriesByIndex(PlotGlyph plotGlyph, ScatterChartData chartData) {
		// The outer loop makes one DataSeries per item, named by its present item; the inner loop
		// adds one DataPoint per point index, and that index also serves as the category index.
		for (int i = 0; i < chartData.getItemCount(); i++) {//i控制序列
			DataSeries ds = createDataSeries(i);
			ds.setSeriesName(Utils.objectToString(chartData.getPresentItem(i)));
			plotGlyph.addSeries(ds);

			for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {//j控制某个序列
				DataPoint dpoint = new DataPoint();
				dpoint.setCategoryIndex(j);
				dpoint.setSeriesIndex(i);
				
				if (i < chartData.getItemCount() && j < chartData.getCategoryLabelCount()) {
					Number xValue = chartData.getX(i, j);
					Number yValue = chartData.getY(i, j);				
					// The category name is the x value as a double string: x = 30 gives "30.0",
					// and a null x gives "0.0" because the ternary promotes 0 to double.
					dpoint.setCategoryName("" + (xValue == null ? 0 : xValue.doubleValue()));//分类名称
					dpoint.setCategoryOriginalName("" + (xValue == null ? 0 : xValue.doubleValue()));//分类原名
					dpoint.setValue(yValue == null ? 0 : yValue.doubleValue());
					// A point missing x or y is still added, with value 0 and the null flag set,
					// so point indexes stay aligned across series.
					if(xValue == null || yValue == null){
						dpoint.setValueIsNull(true);
					}
				}

				if (j < chartData.getCategoryLabelCount()) {//目录
	
				}
				if (i < chartData.getItemCount()) {//序列
					// Each point repeats its series' present and original names, so labels can be
					// built from the point alone.
					dpoint.setSeriesName(Utils.objectToString(chartData.getPresentItem(i)));
					dpoint.setSeriesOriginalName(Utils.objectToString(chartData.getOriginalItem(i)));
				}

				ds.addDataPoint(dpoint);
			}
		}				
		// Point labels are built only after every series and point has been added to the glyph.
		createDataPointLabel(plotGlyph);
	}

	/**
	 * 设置PlotGlyph
	 * @param xyScatterPlotGlyph 图形绘制器
	 * @param chartData 图表数据
	 */
	public void install4PlotGlyph(XYScatterPlotGlyph xyScatterPlotGlyph,
								   ChartData chartData) {
		super.install4PlotGlyph(xyScatterPlotGlyph, chartData);
		
		// The glyph receives the flag's current value, so a later setCurve call does not change
		// glyphs that already exist.
		xyScatterPlotGlyph.setCurve(isCurve);
	}
	
	/**
	 * get the max XValue
	 * @param chartData the data set
	 * @return the max XValue
	 */
	protected double getMaxValue4XValue(ChartData chartData) {
		ScatterChartData xyData = ChartXMLUtils.chartData4XY(chartData);

		// Starting at 0 keeps the result from ever being negative: x values of -5 and -2 give 0,
		// and so does empty data.
		double value = 0;
		for (int i = 0; i < xyData.getItemCount(); i++) {
			for (int j = 0; j < xyData.getCategoryLabelCount(); j++) {
				Number currentValue = xyData.getX(i, j);
				if(currentValue == null){
					continue;
				}
				value = (value > currentValue.doubleValue() ? value
						: currentValue.doubleValue());
			}
		}
		return value;
	}

	/**
	 * get the min XValue
	 * @param chartData the data set
	 * @param minOverZero whether only over zero
	 * @return the min XValue
	 */
	public double getMinValue4XValue(ChartData chartData, boolean minOverZero) {
		ScatterChartData xyData = ChartXMLUtils.chartData4XY(chartData);
		double value = 0;

		// With minOverZero, only positive x values count and the start is Double.MAX_VALUE, so x
		// values of -3, 4 and 9 give 4.
		if(minOverZero){
			value = Double.MAX_VALUE;
		}
		for (int i = 0; i < xyData.getItemCount(); i++) {
			for (int j = 0; j < xyData.getCategoryLabelCount(); j++) {
				Number currentValue = xyData.getX(i, j);
				if(currentValue == null){
					continue;
				}
				if(minOverZero){
					if(currentValue.doubleValue() > 0){
						value = currentValue.doubleValue() < value ? currentValue.doubleValue() : value;
					}
				} else {
					// Without minOverZero, the start is 0, so the result is never above 0: x
					// values of 10 and 20 give 0.
					value = (value < currentValue.doubleValue() ? value
																: currentValue.doubleValue());
				}

			}
		}
		if(minOverZero){
			// No positive x value was found, so 1 is used as the positive minimum.
			if(value == Double.MAX_VALUE){
				value = 1;
			}
		}
		return value;
	}
	

	/**
	 * 采用判断左右坐标轴的方式来获得数据的最小值
	 */
	public double getMinValueFromData(ChartData chartData, boolean minOverZero, String axisPosition) {
		ScatterChartData xyData = ChartXMLUtils.chartData4XY(chartData);
		double value = 0;
		AttrAxisPosition axisCondition = null;
		if(minOverZero){
			value = Double.MAX_VALUE;
		}
		// The loops run point index outer and series inner, so getY takes the series index j
		// first; the AttrAxisPosition condition is fetched per series.
		for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
			for (int j = 0; j < xyData.getItemCount(); j++) {
				Number currentValue = xyData.getY(j, i);
				axisCondition = (AttrAxisPosition)getConditionCollection()
					.getDataSeriesCondition(AttrAxisPosition.class, j);
				// Null y values and series placed on a different axis than axisPosition are
				// skipped.
				if(currentValue == null || !axisCondition.getAxisPosition().equals(axisPosition)){
					continue;
				}
				if(minOverZero){
					// In this mode a value counts only if it is strictly between 0 and 1: y values
					// of 0.5 and 3 give 0.5, while 2 and 3 give none and fall through to the
					// sentinel check.
					value = (currentValue.doubleValue() < value && currentValue.doubleValue() < 1 && currentValue.doubleValue() > 0 ?
							currentValue.doubleValue() : value);
				} else {
					value = (currentValue.doubleValue() < value ?
							currentValue.doubleValue() : value);
				}
			}
		}
		// The Double.MAX_VALUE start was never replaced, so 1 is returned.
		if(value == Double.MAX_VALUE){
			return 1;
		}
		return value;
	}
	
	/**
	 * 采用判断左右坐标轴的方式来获得数据的最大值--最大值等于最小值时加10
	 */
	public double getMaxValueFromData(ChartData chartData, String axisPosition) {
		ScatterChartData xyData = ChartXMLUtils.chartData4XY(chartData);
		// The maximum starts at 0, so an axis whose y values are all negative, or that has none,
		// gets 0.
		double value = 0;
		AttrAxisPosition axisCondition = null;
		for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
			for (int j = 0; j < xyData.getItemCount(); j++) {
				Number currentValue = xyData.getY(j, i);
				axisCondition = (AttrAxisPosition)getConditionCollection()
					.getDataSeriesCondition(AttrAxisPosition.class, j);
				if(currentValue == null || !axisCondition.getAxisPosition().equals(axisPosition)){
					continue;
				}
				value = (currentValue.doubleValue() > value ?
						currentValue.doubleValue() : value);
			}
		}
		
		// When the max equals the plain minimum for the same axis, 10 is added so the axis still
		// has a span: an axis with no matching data gives max 0, min 0 and so 10.
		if(value == getMinValueFromData(chartData, false, axisPosition)){
			value += 10;
		}
		
		return value;
	}

	/**
	 * 图例形状
	 * @param dataSeries 系列
	 * @param foregroundAndLineColor 颜色
	 * @return 图例形状
	 *
	 */	
	protected LineMarkerIcon getLegendMarkerIcon(DataSeries dataSeries, Color[] foregroundAndLineColor){
		// Scatter legends use the line-style marker icon, so the marker and the line style both
		// show.
		return getLegendMarkerIcon4Line(dataSeries, foregroundAndLineColor);
	}

	/**
	 * Set the line of the points
	 * @param isCurve --> true for drawing a curve; false for normal line
	 */
	public void setCurve(boolean isCurve){
		this.isCurve = isCurve;
	}
	
	/**
	 * whether drawing a curve
	 * @return true if is curve
	 */
	public boolean isCurve(){
		return isCurve;
	}

	public ChartData defaultChartData() {
		return SCATTER_CHART_DATA;
	}

    /**
     * 是否和GUI图形匹配
     */
    public boolean match4GUI(Plot guiPlot) {
    	if(guiPlot == null){
    		return false;
    	}
    	// Each side counts as having no marker when its marker condition is null or equals a
    	// NullMarker.
    	DataSeriesCondition guiCon = guiPlot.exsitMarkerType();
    	DataSeriesCondition copyCon = this.exsitMarkerType();
    	boolean flag1 = copyCon == null || ComparatorUtils.equals(copyCon, new NullMarker()); 
    	boolean flag2 = guiCon == null || ComparatorUtils.equals(guiCon, new NullMarker()); 
    	
        // Beyond the base match, both plots must agree on line style, and either both have a
        // marker or neither does.
        return super.match4GUI(guiPlot)
        		&& this.isExsitLineStyle() == guiPlot.isExsitLineStyle()
                && (flag1 ? flag2 : !flag2);
    }

    /**
     *　散点图支持趋势线
     */
	public boolean isSupportTrendLine() {
		return true;
	}
	
	public boolean isHighChart() {
		return false;
	}
	
	/**
	 * 绑定数据面板名称
	 * @return XYScatterPlot
	 */
	public String getPlotDataPaneName(){
		// The data pane is chosen by the same name as the XML tag.
		return XML_TAG;
	}

	/**
	 * 读取
	 * @param reader	XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// The base class reads its part first; only an XYScatterAttr child is handled here.
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if ("XYScatterAttr".equals(tagName)) {
				//显示线状
				String showLine = null;
				// Boolean.valueOf is false for any text but "true" (case ignored), so any other
				// value of showLine or showMarker calls changeAttrNone on the series conditions;
				// writeXML writes neither attribute.
				if ((showLine = reader.getAttrAsString("showLine", null)) != null) {
					if (!Boolean.valueOf(showLine)) {
						ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), true);
					}
				}
				//显示点状
				String showMarker = null;
				if ((showMarker = reader.getAttrAsString("showMarker", null)) != null) {
					if (!Boolean.valueOf(showMarker)) {
						ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), false);
					}
				}
				//数据点是否是曲线
				this.isCurve = reader.getAttrAsBoolean("Curve", false);
			} 
		}
	}
	
	/**
	 * 写出
	 * @param writer	XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The base content is nested inside the XYScatterPlot tag and followed by an XYScatterAttr
		// child that carries only Curve.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
			writer.startTAG("XYScatterAttr")
				.attr("Curve", this.isCurve)
				.end();
		writer.end();
	}

	/**
	 * 重写equals方法
	 * @param obj 被比较对象
	 * @return 相等返回true
	 */
	public boolean equals(Object obj) {
		// Two plots are equal only if the base state and the curve flag both match.
		return obj instanceof XYScatterPlot
				   && super.equals(obj)
		           && ((XYScatterPlot) obj).isCurve() == this.isCurve;
	}
}

/*
 * Holds the settings shared by chart plot areas and turns chart data into a plot glyph whose
 * series carry values, percentages and data labels. install4PlotGlyph fills a glyph with series
 * from NormalChartData and then hands it this plot's conditions, hotspot links, tooltip style,
 * shadow, light, fill style and interaction flags. Legend and data sheet glyphs are built from the
 * filled glyph's series, with trend line entries placed after the series entries. The condition
 * collection drives series colors, marker icons, trend lines, axis sides and label text. readXML
 * and writeXML round-trip the settings, and clone and equals cover the same members.
 */
package com.fr.chart.plot;

import com.fr.base.FRFont;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.StringUtils;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.base.MarkerFactory;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.NormalData;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrFillStyle;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.AttrTrendLine;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.condition.ConditionTrendLine;
import com.fr.chart.condition.DataSeriesCondition;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPointLabelInfo;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.datasheet.DataSheet;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.awt.Color;
import java.text.DecimalFormat;

/**绘图区域的抽象父类
 *
 */
public abstract class Plot extends GeneralInfo{


	private static final long serialVersionUID = 6362269816037714449L;
	
	//绘图区域的XML Tag
    public final static String XML_TAG = "Plot";
    
    //默认轴
	public static final String X_AXIS = "xAxis";
	public static final String Y_AXIS = "yAxis";
	public static final String SECOND_AXIS = "secondAxis";
    /**
     * Index codes read by getAxis(int): 1 selects the y axis and 2 the secondary axis; any other
     * index falls through to the x axis.
     */
    private static final int Y_INT_AXIS = 1;
    private static final int SECOND_INT_AXIS = 2;

    //标签
    private Legend legend= new Legend();
    //条件属性组
    private ConditionCollection conditionCollection = new ConditionCollection();
    //热点
    private NameJavaScriptGroup hotHyperLink;
    //热点提示样式
    private AttrContents hotTooltipStyle = getDefaultTooltipStyle();  
    //从高图决定是否画边框
    private boolean interactiveBorder = true;
    //从高图决定是否高亮
    private boolean interactiveHighlight = false;
    //从高图决定是否高光
    private boolean interactiveOuterlight = true;
    //从高图决定是否自动刷新
    private int autoRefreshPerSecond = 0;
    //数据为null是否断开
    private boolean isNullValueBreak = true;
    //是否为高图
    private boolean isHighChart = false;
    //阴影
    private Shadow seriesShadow= new Shadow();
    //高光
    private OuterLight outerLight = new OuterLight();
    //图形区域的填充样式
    private AttrFillStyle plotFillStyle = new AttrFillStyle();
    //数据表
    private DataSheet dataSheet = new DataSheet();    
    
    public Plot()
    {
        setBorderColor(null);//默认背景颜色为空
        setBorderStyle(0);//默认背景样式为空
    }    
    
    public void setLegend(Legend legend)
    {
        this.legend = legend;
    }

    /**
     * 返回标签
     * @return 标签
     */
    public Legend getLegend()
    {
        return legend;
    }

    /**
     * 获取数据表
     * @return 数据表
     */
    public DataSheet getDataSheet() {
		return dataSheet;
	}    

	/**
     * 设置热点链接
     * @param hyperlink 热点链接
     */
    public void setHotHyperLink(NameJavaScriptGroup hyperlink)
    {
        hotHyperLink = hyperlink;
    }

    /**
     * 返回热点链接
     * @return 热点链接
     */
    public NameJavaScriptGroup getHotHyperLink()
    {
        return hotHyperLink;
    }

    /**
     * 设置图形区域的填充样式
     * @param plotFillStyle 图形区域的填充样式
     */
    public void setPlotFillStyle(AttrFillStyle plotFillStyle){
    	this.plotFillStyle=plotFillStyle;
    }
    
    /**
     * 返回图形区域的填充样式
     * @return 图形区域的填充样式
     */
    public AttrFillStyle getPlotFillStyle(){
    	return plotFillStyle;
    }

    /**
     * 设置热点提示样式
     * @param ob 热点提示样式
     */
    public void setHotTooltipStyle(AttrContents ob)
    {
        hotTooltipStyle = ob;
    }

    /**
     * 返回热点提示样式
     * @return 热点提示样式
     */
    public AttrContents getHotTooltipStyle()
    {
        return hotTooltipStyle;
    }

	
	/**
	 * 设置数据为null时是否断开
	 * @param b 数据为null时是否断开
	 */
	public void setNullValueBreak(boolean b) {
		isNullValueBreak = b;
	}

	/**
	 * 数据为null时是否断开
	 * @return 数据为null时是否断开
	 */
	public boolean isNullValueBreak() {
		return isNullValueBreak;
	}

	/**
     * 设置条件属性组
     * @param conditionCollection 条件属性组
     */
    public void setConditionCollection(ConditionCollection conditionCollection)
    {
        this.conditionCollection = conditionCollection;
    }

    /**
     * 返回条件属性组
     * @return 条件属性组
     */
    public ConditionCollection getConditionCollection()
    {
        return conditionCollection;
    }

    //得到PlotGlyph
    public abstract PlotGlyph createPlotGlyph(ChartData chartData);
    //返回该绘图区可支持趋势线
    public boolean isSupportTrendLine() {
        // Base answers for subclasses: trend lines and interval backgrounds are not supported
        // unless a subclass overrides these.
        return false;
    }
    //是否支持区间背景
    public boolean isSupportIntervalBackground(){
        return false;
    }
    //对PlotGlyph进行一些初步的设置 
    public void install4PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
        // Series go in first, because addSeriesByIndex also computes percentages and data labels
        // from the condition collection before the remaining settings are handed to the glyph.
        addSeries2PlotGlyph(plotGlyph, chartData);

        // The glyph gets this plot as its general info and the same condition collection that
        // drove the labels above.
        plotGlyph.setGeneralInfo(this);
        plotGlyph.setConditionCollection(this.getConditionCollection());
        
        plotGlyph.setHotHyperLink(hotHyperLink);
        plotGlyph.setHotTooltipStyle(hotTooltipStyle);

        plotGlyph.setIsNullValueBreak(isNullValueBreak);
        plotGlyph.setHighChart(isHighChart);

        plotGlyph.setSeriesShadow(seriesShadow);
        plotGlyph.setOutLight(outerLight);


        plotGlyph.setInteractiveBorder(interactiveBorder);
        plotGlyph.setInteractiveHighlight(interactiveHighlight);
        plotGlyph.setInteractiveOuterlight(interactiveOuterlight);

        plotGlyph.setAutoRefreshPerSecond(autoRefreshPerSecond);
        plotGlyph.setPlotFillStyle(plotFillStyle);
    }



    /**
     * 生成标签的Glyph
     * @return 标签的Glyph
     */
    public LegendGlyph createLegendGlyph(PlotGlyph pg){
    	LegendGlyph legendGlyph = null;
        // The result stays null when the legend has been removed, for example by
        // resetNullLegendAttr, so callers must handle a missing legend glyph.
        if (legend != null) {
        	legendGlyph = legend.createLegendGlyph(createLegendItems(pg));
        }
        return legendGlyph;
    }

    /**
     * 生成数据表Glyph
     * @return 数据表的Glyph
     */
    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph) { 
    	// The data sheet gets its own set of legend items, built separately from any made for the
    	// legend glyph; a null data sheet gives a null glyph.
    	if(dataSheet!=null){
    		return dataSheet.createDataSheetGlyph(plotGlyph, this.createLegendItems(plotGlyph));
    	}
   			return null; 
	}

    /**
     * 创建标签项
     * @return 标签项
     */
    public LegendItem[] createLegendItems(PlotGlyph pg){
    	// A missing glyph yields an empty array; the two-argument form below dereferences pg
    	// without such a check.
    	if (pg == null){
    		return new LegendItem[0];
    	}
        return createLegendItems(pg, pg.getSeriesSize());
    }

    
    /**
     * 创建标签项
     * @return 标签项
     */
    public LegendItem[] createLegendItems(PlotGlyph pg, int numOfLegendIcon)
    {
        AttrContents ac = null;      
        // One slot per legend icon plus one per trend line: series fill the slots from 0 and
        // addTrendLine2LegendItem fills from getSeriesSize() on. With 3 series, 2 trend lines on
        // one of them and numOfLegendIcon 3, the length is 5, slots 0 to 2 for series and 3 to 4
        // for trend lines.
        LegendItem[] legendItems = new LegendItem[numOfLegendIcon + getTrendLineNumber(pg)];
        Color[] colors = pg.createColors4Series();
        
        // The loop is bounded by the glyph's series count, not by numOfLegendIcon, so i and
        // seriesIndex always stay equal.
        for (int i = 0, seriesIndex = 0; seriesIndex < pg.getSeriesSize(); seriesIndex++, i++) {
            legendItems[i] = new LegendItem(pg.getSeries(seriesIndex).getSeriesName());
            // getLegendMarkerIcon is protected, so a subclass that overrides it changes the icon
            // of every series entry built here.
            legendItems[i].setLineMarkerIcon(getLegendMarkerIcon(pg.getSeries(seriesIndex), colors));
            //设置标签项字体颜色
            ac = (AttrContents)conditionCollection.getDataSeriesCondition(AttrContents.class, pg.getSeries(seriesIndex), colors);
            // The font color is taken only when the whole chain from the AttrContents condition
            // down to its FRFont is set; otherwise the item keeps the color it was created with.
            if(ac!=null && ac.getTextAttr()!=null && ac.getTextAttr().getFRFont()!=null){
            	FRFont fc = ac.getTextAttr().getFRFont();
            	legendItems[i].setFontColor(fc.getForeground());
            }
        }
        // Trend line entries are written after all series entries, into the extra slots counted by
        // getTrendLineNumber.
        addTrendLine2LegendItem(pg, legendItems);
        return legendItems;
    }

    /**
     * 得到默认的Tip样式
     * @return 默认的Tip样式
     */
    private AttrContents getDefaultTooltipStyle() {
    	// Series, category and value appear on separate lines joined by ${BR}; a value of 3.14159
    	// formats as 3.14 and a percent of 0.1234 as 12.34%. Each call builds a new object, so
    	// every plot starts with its own default and a reset in readXML replaces it with a fresh
    	// one.
    	AttrContents ac = new AttrContents("${SERIES}${BR}${CATEGORY}${BR}${VALUE}");
		
    	ac.setFormat(new DecimalFormat("#0.00"));
    	ac.setPercentFormat(new DecimalFormat("#0.00%"));
    	return ac;
	}

	/**
     * 是否为老的TIP
     * @param tip 热点提示
     * @return 是否为老的TIP
     */
    private boolean isUseOldTip(String tip) {
    	// A null or empty tip never counts as old. Otherwise a tip is old when it lacks ${SERIES}
    	// or ${CATEGORY}, or contains the colon form: "${CATEGORY}:${VALUE}" is old because
    	// ${SERIES} is missing, while the default template has both and is kept.
    	if (StringUtils.isEmpty(tip)) return false;
    	
    	//常用的categary:value这种提示或只有value这种提示是要转化的。
    	return tip.indexOf("${SERIES}") < 0 || tip.indexOf("${CATEGORY}") < 0
    			|| tip.indexOf("${SERIES}${BR}${CATEGORY}:${VALUE}") >= 0;
	}

    /**
     * 获得设置的趋势线的个数
     * @return 趋势线的个数
     */
    private int getTrendLineNumber(PlotGlyph plotGlyph) {
        AttrTrendLine attrTrendLine = null;
        int number = 0;
        // Adds attrTrendLine.size() for each series, one at a time; series with no AttrTrendLine
        // condition add nothing. The lookup goes through getSeriesIndexConditionCollection, as
        // addTrendLine2LegendItem does.
        for (int nSeries = 0; nSeries < plotGlyph.getSeriesSize(); nSeries++) {
            attrTrendLine = getSeriesTrendLine(plotGlyph, nSeries);
            if (attrTrendLine != null) {
                for (int i = 0; i < attrTrendLine.size(); i++) {
                    number++;
                }
            }
        }
        return number;
    }

    private AttrTrendLine getSeriesTrendLine(PlotGlyph plotGlyph, int nSeries) {
        // Colors are passed as null here, so the lookup is keyed on the series alone.
        return (AttrTrendLine) getSeriesIndexConditionCollection(nSeries).getDataSeriesCondition(AttrTrendLine.class, plotGlyph.getSeries(nSeries), null);
    }

    /**
     * 趋势线显示在每个图中标签上
     * @param legendItems 标签图标
     */
    private void addTrendLine2LegendItem(PlotGlyph plotGlyph, LegendItem[] legendItems){
        // Writing starts right after the series entries. This method must use the same series
        // count and the same per-series lookup as getTrendLineNumber; otherwise the array sized in
        // createLegendItems runs out of slots or keeps null entries.
        int currentItemCount = plotGlyph.getSeriesSize();
        AttrTrendLine attrTrendLine = null;
        for (int nSeries = 0; nSeries < plotGlyph.getSeriesSize(); nSeries++) {
        	attrTrendLine = (AttrTrendLine)getSeriesIndexConditionCollection(nSeries).
        			getDataSeriesCondition(AttrTrendLine.class, plotGlyph.getSeries(nSeries), null);
            if (attrTrendLine != null) {
                for (int i = 0; i < attrTrendLine.size(); i++) {
                    ConditionTrendLine trendline = attrTrendLine.get(i);
                    legendItems[currentItemCount] = new LegendItem(trendline.getLine().getTrendLineName());
                    LineStyleInfo lineStyleInfo = trendline.getLine().getLineStyleInfo();
                    // The icon takes its color from the trend line's own line style, not from the
                    // series palette.
                    legendItems[currentItemCount].setLineMarkerIcon(new LineMarkerIcon(ColorBackground.getInstance(lineStyleInfo.getAttrLineColor().getSeriesColor()), 1, null));
                    currentItemCount++;
                }
            }
        }
    }

    /**
     * 设置是否是高级图表
     * @param b 是否是高级图表
     */
    public void setHighChart(boolean b) {
    	isHighChart = b;
    }
    
    /**
     * 是否是高级图表
     * @return 是否是高级图表
     */
    public boolean isHighChart() {
        return isHighChart;
    }

    /**
     * 处理公式
     * @param calculator 计算者
     */
    public void dealFormula(Calculator calculator){
    	// Only the condition formulas are evaluated here; a null collection is skipped.
    	if(conditionCollection!=null){
    		conditionCollection.dealFormula(calculator);	
    	}
    }
    
    /**
     * 修改公式字符串
     * @param column_row 行列
     */
    public void modFormulaString(MOD_COLUMN_ROW column_row){
    	// When rows or columns change, formula references are shifted in both the conditions and
    	// the hotspot links; null members are skipped.
    	if(conditionCollection!=null){
    		conditionCollection.modFormulaString(column_row);	
    	}
    	if(hotHyperLink!=null){
    		this.hotHyperLink.modFormulaString(column_row);
    	}
    }
    
    
    /**
     * 处理标签图标的条件格式
     * @param legendIcon 标签图标
     * @param series 某个分类
     * @param colors 颜色
     */
    protected void dealCondition(LineMarkerIcon legendIcon, DataSeries series, Color[] colors) {
        // The background and alpha conditions for the series are cast and dereferenced directly,
        // so the collection has to return an attribute of each kind.
        legendIcon.setBackground(((AttrBackground)(getConditionCollection().getDataSeriesCondition(AttrBackground.class, series, colors))).getSeriesBackground());
        legendIcon.setAlpha(((AttrAlpha)(getConditionCollection().getDataSeriesCondition(AttrAlpha.class,series,colors))).getAlpha());
    }
    /**
     * 处理标签图标的颜色条件格式
     * @param legendIcon 标签图标
     * @param series 某个分类
     * @param colors 颜色
     */
    protected void dealColorCondition(LineMarkerIcon legendIcon, DataSeries series, Color[] colors) {
        // Works like dealCondition, except that the background comes from the AttrColor condition
        // wrapped as a plain color background.
        legendIcon.setBackground(ColorBackground.getInstance(((AttrColor)(getConditionCollection().getDataSeriesCondition(AttrColor.class, series, colors))).getSeriesColor()));
        legendIcon.setAlpha(((AttrAlpha)(getConditionCollection().getDataSeriesCondition(AttrAlpha.class,series,colors))).getAlpha());
    }
    
    /**
     * 处理标记点风格
     * @param legendIcon 标签图标
     * @param series 某个分类
     * @param colors 颜色
     */
    private void dealMarkerStyle(LineMarkerIcon legendIcon, DataSeries series, Color[] colors) {
        // A single AttrColor lookup feeds both the icon background and the marker fill, so the
        // line and the marker show the same series color.
        AttrColor ac = (AttrColor)(getConditionCollection().getDataSeriesCondition(AttrColor.class, series, colors));
        legendIcon.setBackground(ColorBackground.getInstance(ac.getSeriesColor()));
        legendIcon.setLineStyle(((AttrLineStyle)(getConditionCollection().getDataSeriesCondition(AttrLineStyle.class,series,colors))).getLineStyle());
        Marker marker = MarkerFactory.createMarker(((AttrMarkerType)
                (getConditionCollection().getDataSeriesCondition(AttrMarkerType.class, series, colors))).getMarkerType());
        // For example, a marker of size 10 is drawn at size 6 in the legend.
        marker.setSize(marker.getSize() * 0.6); //标签上的marker要小一些
        marker.setBackground(ColorBackground.getInstance(ac.getSeriesColor()));
        legendIcon.setMarker(marker);
    }

    /**
     * 获取标签图标
     * @param series 某个分类
     * @param colors 颜色
     * @return 标签图标
     */
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries series, Color[] colors){
    	// The default icon gets only background and alpha; line-type charts can build theirs with
    	// getLegendMarkerIcon4Line, which adds a line style and marker.
    	LineMarkerIcon legendIcon = new LineMarkerIcon();
    	dealCondition(legendIcon, series, colors);

    	return legendIcon;
    }
    
    /**
     * 获取标签图标
     * @param series 某个分类
     * @param colors 颜色
     * @return 标签图标
     */
    protected LineMarkerIcon getLegendMarkerIcon4Line(DataSeries series, Color[] colors){
    	LineMarkerIcon legendIcon = new LineMarkerIcon();
    	// The marker and line style are set first. dealLineCondition then sets the background
    	// again from the same AttrColor and adds the alpha, which dealMarkerStyle leaves unset.
    	dealMarkerStyle(legendIcon, series, colors);
    	dealLineCondition(legendIcon, series, colors);
    	
    	return legendIcon;
    }
    
    protected void dealLineCondition(LineMarkerIcon legendIcon, DataSeries series, Color[] colors) {
    	AttrColor ac = (AttrColor)(getConditionCollection().getDataSeriesCondition(AttrColor.class, series, colors));
        legendIcon.setBackground(ColorBackground.getInstance(ac.getSeriesColor()));
        legendIcon.setAlpha(((AttrAlpha)(getConditionCollection().getDataSeriesCondition(AttrAlpha.class,series,colors))).getAlpha());
	}
	
	/**
	 * 增加分类到PlotGlyph中
	 * @param plotGlyph PlotGlyph
	 * @param chartData 图表数据
	 */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData){
        // Takes every series in the data, from index 0 to the series count; the cast requires
        // chartData to be a NormalChartData.
        addSeriesByIndex(0, ((NormalChartData)chartData).getSeriesCount(), plotGlyph, chartData);
	}
    /**
     * 创建空的chartdata
     * @return 创建一个空的图表数据
     */
    public ChartData createNullChartData(){
        // One series, one category and one cell, each holding an empty string.
        return new NormalChartData(new Object[]{""}, new Object[]{""}, new Object[][]{{""}});
    }

    /**
     * 创建一个属性点
     * @return 属性点
     */
	protected DataPoint createDataPoint() {
		// Protected factory used by addSeriesByIndex for every point; a subclass can return its
		// own DataPoint type here.
		return new DataPoint();
	}
	
	/**
	 * 创建一个分类
	 * @param columnCount 列号
	 * @return 分类
	 */
	protected DataSeries createDataSeries(int columnCount) {
		// Protected factory used by addSeriesByIndex; the argument is the series index relative to
		// start, not a column count taken from the data.
		return new DataSeries(columnCount);
	}

	/**
	 * 增加分类到PlotGlyph中
	 * @param start 开始索引
	 * @param end 结束索引
	 * @param plotGlyph PlotGlyph
	 * @param chartData 图表数据
	 */
	protected void addSeriesByIndex(int start, int end, PlotGlyph plotGlyph,
			ChartData chartData) {		
        DataPoint dataPoint = null;
        DataSeries series = null;
        NormalChartData normalChartData = (NormalChartData)chartData;
        // Null chart data gives zero series, so nothing is added, but createDataPointLabel still
        // runs over whatever series the glyph already holds.
        int seriesSize = normalChartData == null ? 0 : normalChartData.getSeriesCount();
        // Series indexes are rebased to start. With start 2, end 5 and 4 series in the data, i
        // takes the values 2 and 3, stored as series 0 and 1; an end past the data is clipped.
        for (int i = start; i < end && i < seriesSize; i++) {
            series = createDataSeries(i - start);
            series.setSeriesName(Utils.objectToString(normalChartData.getSeriesPresentLabel(i)));
            plotGlyph.addSeries(series);
            // Each series gets one point per category label, so every series added here has the
            // same point count, which createDataPointLabel relies on.
            for (int j = 0; j < normalChartData.getCategoryLabelCount(); j++) {
                dataPoint = createDataPoint();
                dataPoint.setCategoryIndex(j);
                dataPoint.setSeriesIndex(i - start);
                double value = 0;
                // Both bounds already hold from the loop conditions, so every point has its value
                // read.
                if (i < normalChartData.getSeriesCount() &&
                        j < normalChartData.getCategoryLabelCount()) {
                	
                    Number num = normalChartData.getValueAt(i, j);
                    // A null cell is stored as 0 and flagged. It then adds 0 to its category sum
                    // and gets no data label.
                    value = num!=null?num.doubleValue():0;
                    if (num==null) {
                    	dataPoint.setValueIsNull(true);
                    }
                    
                    dataPoint.setValue(value);
                }
                if (j < normalChartData.getCategoryLabelCount()) {
                    dataPoint.setCategoryName(Utils.objectToString(normalChartData.getCategoryPresentLabel(j)));
                    dataPoint.setCategoryOriginalName(Utils.objectToString(normalChartData.getCategoryOriginalLabel(j)));
                }
                if (i < normalChartData.getSeriesCount()) {
                    dataPoint.setSeriesName(Utils.objectToString(normalChartData.getSeriesPresentLabel(i)));
                    dataPoint.setSeriesOriginalName(Utils.objectToString(normalChartData.getSeriesOriginalLabel(i)));
                }
                series.addDataPoint(dataPoint);
            }
        }
        // Runs over all series now in the glyph, not only the range just added, so percentages and
        // labels of earlier series are computed again.
        createDataPointLabel(plotGlyph);
	}

    /**
     * 创建数据标签
     * @param plotGlyph PlotGlyph
     */
    protected void createDataPointLabel(PlotGlyph plotGlyph) {
    	//求百分比
        if (plotGlyph.getSeriesSize() > 0 ) {
            // Percentages are shares of each category's total across all series: values 2, 3 and 5
            // give a sum of 10 and percents 0.2, 0.3 and 0.5. The loop is bounded by the point
            // count of series 0, so every other series must have at least that many points.
            for (int i = 0; i < plotGlyph.getSeries(0).getDataPointCount(); i++) {
                double sum = 0;
                for (int j = 0; j < plotGlyph.getSeriesSize(); j++)
                    sum += plotGlyph.getSeries(j).getDataPoint(i).getValue();
                
                for (int j = 0; j < plotGlyph.getSeriesSize(); j++) {
                    double value = plotGlyph.getSeries(j).getDataPoint(i).getValue();
                    // When the sum is zero, for example with all points null or with 4 and -4
                    // cancelling out, no percent value is set.
                    if (sum != 0)
                        plotGlyph.getSeries(j).getDataPoint(i).
                                setPercentValue(value / sum) ;
                }
            }
        }

        //创建数据标签
        createDataLabel4EverySeries(plotGlyph);
	}

    //对于每个分类的每个点创建数据标签
    private void createDataLabel4EverySeries(PlotGlyph plotGlyph) {
    	DataSeries series = null;
    	DataPoint dp = null;
    	int size = plotGlyph.getSeriesSize();
    	ConditionCollection conditionCollection = null;
    	for(int i = 0; i < size; i++){
    		series = plotGlyph.getSeries(i);
    		for(int j = 0; j < series.getDataPointCount(); j++){
    			dp = series.getDataPoint(j);
    			// Null-valued points are skipped and carry no data label; each other point is
    			// labelled with the condition collection for its series index.
    			if(!dp.isValueIsNull()){
    				conditionCollection = getSeriesIndexConditionCollection(i);
    				createDataLabel4DataPointWithCondition(dp, conditionCollection);
    			}
    		}
    	}
	}

	//得到对应i集合的条件属性组
    protected ConditionCollection getSeriesIndexConditionCollection(int i){
    	// Every index maps to the single shared collection here; a subclass that overrides this
    	// changes which conditions drive labels and trend lines for each series.
    	return getConditionCollection();
    }

    //对dp按条件进行数据标签的创建
	protected void createDataLabel4DataPointWithCondition(DataPoint dp,
			ConditionCollection conditionCollection) {
    	// The label info resolves the label text and text attributes from the conditions, and the
    	// rotated text glyph takes its own style from the same conditions. The point keeps the
    	// label only when the text is non-empty; otherwise it has none.
    	DataPointLabelInfo l = new DataPointLabelInfo();
    	l.changeStyleFromCondition(conditionCollection, dp, null);
        RotatedTextGlyph lb = new RotatedTextGlyph();
        lb.setVisible(true);
        lb.changeStyleFromCondition(conditionCollection, dp, null);
        String text = l.createLabelText(dp);
        if (StringUtils.isNotEmpty(text)) {
            lb.setText(text);
            lb.setVisible(true);
            // Set after the glyph's own condition styling, so the text attribute resolved by the
            // label info is the one used.
            lb.setTextAttr(l.getTextAttr());
            dp.setDataLabel(lb);
        }
	}
    
	/**
     * 设置分类的阴影
     * @param shadow 分类的阴影
     */
    public void setSeriesShadow(Shadow shadow) {
        this.seriesShadow = shadow;
    }

    /**
     * 获取分类的阴影
     * @return 分类的阴影
     */
    public Shadow getSeriesShadow(){
    	return this.seriesShadow;
    }
    
    /**
     * 设置分类的高光
     * @param outerLight 分类的高光
     */
    public void setSeriesOuterLight(OuterLight outerLight) {
        this.outerLight = outerLight;
    }
    
    /**
     * 获取分类的高光
     * @return 分类的高光
     */
    public OuterLight getSeriesOuterLight() {
        return outerLight;
    }

    /**
     * 设置高亮
     * @param b 高亮
     */
    public void setInteractiveHighlight(boolean b) {
        interactiveHighlight = b;
	}
	
	/**
	 * 返回高亮属性
	 * @return 高亮
	 */
	public boolean isInteractiveHighlight() {
		return interactiveHighlight;
	}

    /**
     * 设置边框
     * @param b 边框
     */
	public void setInteractiveBorder(boolean b) {
		interactiveBorder = b;
	}
	
	/**
	 * 返回边框属性
	 * @return 边框
	 */
	public boolean isInteractiveBorder() {
		return interactiveBorder;
	}

    /**
     * 设置高光
     * @param b 高光
     */
	public void setInteractiveOuterlight(boolean b) {
		interactiveOuterlight = b;
	}
	
	/**
	 * 返回高光属性
	 * @return 高光
	 */
	public boolean isInteractiveOuterlight() {
		return interactiveOuterlight;
	}

    /**
     * 是否存在标记点类型
     * @return 标记点类型
     */
    public DataSeriesCondition exsitMarkerType() {
    	// Returns the marker type attribute found among the default attributes, the attribute
    	// itself rather than a true or false answer.
    	return (DataSeriesCondition)conditionCollection.getDefaultAttr().getExisted(AttrMarkerType.class);
    }
    
    /**
     * 默认属性中是否存在线型为0的线型属性
     * @return 是否存在该线型
     */
    public boolean isExsitLineStyle() {
    	DataSeriesCondition dc = (DataSeriesCondition)conditionCollection.getDefaultAttr().getExisted(AttrLineStyle.class);
        // Only a line style among the default attributes with style value 0 counts; attributes set
        // by individual conditions are not checked.
        return dc != null && ((AttrLineStyle)dc).getLineStyle() == 0;
    }
    
    /**
     * 从数据中得到值最大值
     * @param chartData 图表数据
     * @param axisPosition 轴的位置
     * @return 最大值
     */
    public double getMaxValueFromData(ChartData chartData, String axisPosition) {
        // Covers every series from index 0 up to the series count.
        return getMaxValueFromData(chartData, 0, ((NormalData)chartData).getSeriesCount(), axisPosition);
    }

    /**
     * 是否使用第二坐标
     * @return 是否使用第二坐标
     */
    public boolean isUseSecondAxis() {
        boolean flag = false;
        
        // The default attributes give the starting answer. After that, any single condition
        // attribute set to "RIGHT" makes the result true, and the loop stops at the first one.
        DataSeriesCondition dsc = getConditionCollection().getDefaultAttr().
        		getExisted(AttrAxisPosition.class);
        if(dsc!=null){
            flag = ((AttrAxisPosition)dsc).getAxisPosition().equals("RIGHT");
        }
        ConditionCollection cc = getConditionCollection();
        int i_size = cc.getConditionAttrSize();
        for (int i=0 ; i < i_size; i++) {
        	dsc = cc.getConditionAttr(i).getExisted(AttrAxisPosition.class);
            if(dsc != null){
                String axisPosition = ((AttrAxisPosition)dsc).getAxisPosition();
                if("RIGHT".equals(axisPosition)){
                	flag = true;
                	break;
                }
            }
		}
        
        return flag;
    }

    /**
     * 从数据中得到值最大值
     * @param chartData 图表数据
     * @param nStartSetIndex 分类开始索引
     * @param nEndtSetIndex 分类结束索引
     * @param axisPosition 轴的位置
     * @return 最大值
     */
    public double getMaxValueFromData(ChartData chartData, int nStartSetIndex,
                                      int nEndtSetIndex, String axisPosition) {
        NormalChartData normalChartData = (NormalChartData)chartData;
        Number num = null;
        // Starts from 0, so data that is all negative yields 0. Only non-null cells whose series'
        // axis position equals axisPosition count, and only series from nStartSetIndex up to the
        // smaller of nEndtSetIndex and the series count.
        double max = 0 ;
        AttrAxisPosition attrPosition;
        for (int i = 0; i < normalChartData.getCategoryLabelCount(); i++) {
            for (int j = nStartSetIndex; 
            j < normalChartData.getSeriesCount() && j < nEndtSetIndex; j++) {
                num = normalChartData.getValueAt(j, i);
                attrPosition = (AttrAxisPosition)getConditionCollection().
                getDataSeriesCondition(AttrAxisPosition.class, j);
            	if (num != null && attrPosition.getAxisPosition().equals(axisPosition)) {
                    max = (num.doubleValue() > max) ?
                            num.doubleValue() : max;
                }
            }
        }
        // The minimum is taken with flag false over all series, not only the given range. It
        // starts at 0 and so is never above 0, while max is never below 0. They match only when
        // both are 0, as with empty, all-null or all-zero data on this axis, and then 10 is
        // returned.
        if (max == getMinValueFromData(normalChartData, false, axisPosition)) {
        	return max+10;
        }
        	
        return max;
    }
    
	/**
	 * 从数据中得到值最小值
	 * @param chartData 图表数据
	 * @param flag 是否只取0到1之间的值
	 * @param axisPosition 轴的位置
	 * @return 最小值
	 */
    public double getMinValueFromData(ChartData chartData, boolean flag, String axisPosition) {
        NormalChartData normalChartData = (NormalChartData)chartData;
        Number num = null;
        double min = 0;
        AttrAxisPosition attrPosition;

        // With flag false the search starts at 0, so the result is never positive: values 3 and 5
        // give 0, and values -2 and 4 give -2. With flag true it starts at Double.MAX_VALUE and
        // keeps only values strictly between 0 and 1.
        if (flag) {
        	min = Double.MAX_VALUE;
        }

        for (int i = 0; i < normalChartData.getCategoryLabelCount(); i++) {
            for (int j = 0; j < normalChartData.getSeriesCount(); j++) {
                num = normalChartData.getValueAt(j, i);
                attrPosition = (AttrAxisPosition)getConditionCollection().
                getDataSeriesCondition(AttrAxisPosition.class, j);
                if (num != null&& attrPosition.getAxisPosition().equals(axisPosition)) {
                	if (flag) {
                        // Values 0.5, 0.2 and 3 give 0.2; values of exactly 0 or 1 are ignored.
                        min = (num.doubleValue() < min && num.doubleValue() < 1 && num.doubleValue() >0) ?
                                num.doubleValue() : min;
                	} else {
                        min = (num.doubleValue() < min ) ?
                                num.doubleValue() : min;
                	}
                }
            }
        }

        // Reached only with flag true when no value fell between 0 and 1, for example when all
        // values are above 1 or none lie on this axis.
        if (min == Double.MAX_VALUE) {
            return 1;
        }

        return min;
    }

    /**
     * 判断是否合理，是否同一个类型
     * @return 是否合理，是否同一个类型
     */
	public boolean match4GUI(Plot plot) {
		// Two plots match only when their runtime classes have the same name; null never matches.
		if(plot == null) {
			return false;
		}
		
        return ComparatorUtils.equals(getClass().getName(), plot.getClass().getName());
	}
	
    /**
     * 绘图区域改变了图表类型时刷新标签
     * @param plot 绘图区域
     */
    public void clearConditionAttrAndRenewLegend(Plot plot) {
    	// The conditions are cleared even when plot is null; only the legend step depends on the
    	// other plot.
    	getConditionCollection().clearConditionAttr();
    	
    	if(plot == null) {
    		return ;
    	}
    	
    	if (plot.getLegend()!=null) {
    		// The other plot's legend object is taken as it is, so afterwards both plots refer to
    		// the same legend.
    		setLegend(plot.getLegend());
    	} else {
    		setLegend(new Legend());
    	}
    }
    
    //重置标签属性
    public void resetNullLegendAttr(){
    	// With a null legend, createLegendGlyph returns null and writeXML writes no legend.
    	setLegend(null);
    }
    
    /**
     * 是否有轴
     * @return 是否有轴
     */
    public boolean isHaveAxis(){
    	return true;
    }
    
    /**
     * 根据index得到对应的Axis
     * @param index Axis索引
     * @return Axis
     */
    public Axis getAxis(int index){
    	// Index 1 gives the y axis, 2 the secondary axis, and any other value, including 0 and
    	// negative values, the x axis.
    	switch(index){
	    	case Y_INT_AXIS: 
	    		return getyAxis();
	    	case SECOND_INT_AXIS:
	    		return getSecondAxis();
    	}
    	
    	return getxAxis();
    }

    /**
     * 根据AxisName获得对应的Axis
     * @param axisName Axis的名字
     * @return Axis
     */
    public Axis getAxis(String axisName){
    	// An unrecognized name, or null, gives null.
    	Axis axis = null;

        if(X_AXIS.equals(axisName))
        	axis = getxAxis();
        else if(Y_AXIS.equals(axisName))
    		axis = getyAxis();
        else if(SECOND_AXIS.equals(axisName))
    		axis = getSecondAxis();
        
    	return axis;
    }
    
    /**
     * 返回X轴
     * @return X轴
     */
    public Axis getxAxis() {
    	// In this class every axis getter returns null and every setter ignores its argument, so
    	// both getAxis forms return null unless a subclass overrides them.
    	return null;
	}
    
    /**
     * 设置X轴
     * @param xAxis X轴
     */
	public void setxAxis(Axis xAxis) {
	}

	/**
	 * 返回Y轴
	 * @return Y轴
	 */
	public Axis getyAxis() {
    	return null;
	}
	
	/**
	 * 设置Y轴
	 * @param yAxis Y轴
	 */
	public void setyAxis(Axis yAxis) {
	}

	/**
	 * 返回二维Y轴
	 * @return 二维Y轴
	 */
	public Axis getSecondAxis() {
    	return null;
	}
	
	/**
	 * 设置二维Y轴
	 * @param secondAxis 二维Y轴
	 */
	public void setSecondAxis(Axis secondAxis) {
	}

	/**
	 * 返回数据编辑界面名
	 * @return 数据编辑界面名
	 */
	public String getPlotDataPaneName(){
		return "Plot";
	}    
	
    /**
     * 是否支持数据表
     * @return 是否支持数据表
     */
	public boolean isSurpportDataSheet(){
		// The isSurpport answers give this class's defaults: no data sheet, 3D or category-axis
		// zoom, while series attributes and conditions are supported.
		return false;
	}
	
    /**
     * 是否支持系列属性
     * @return 是否系列属性
     */
	public boolean isSurpportDataSeriesAttr(){
		return true;
	}

    /**
     * 是否支持条件属性
     * @return 是否支持条件属性
     */
	public boolean isSurpportDataSeriesCondition() {
		return true;
	}
	
    /**
     * 是否支持3D
     * @return 是否支持3D
     */
	public boolean isSurpport3D(){
		return false;
	}

	/**
	 * 是否支持缩放
	 * @return 是否支持缩放
	 */
	public boolean isSurpportZoomCategoryAxis(){
		return false;
	}
	
    /**
     * 设置自动刷新时间
     * @param autoRefreshPerSecond 自动刷新时间
     */
	public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
		this.autoRefreshPerSecond = autoRefreshPerSecond;
	}
	
	/**
	 * 返回自动刷新时间
	 * @return 自动刷新时间
	 */
	public int getAutoRefreshPerSecond() {
		return autoRefreshPerSecond;
	}
	
	/**
	 * 默认数据
	 * @return 默认数据
	 */
    public abstract ChartData defaultChartData();
	
    /**
     * 返回不支持编辑的GUI
     * @return 不支持编辑的GUI
     */
    public int[] getInteractivePaneArrayThatNotSurpport(){
    	// An empty array excludes no interactive pane.
    	return new int[]{};
    }

    /**
     * 读取XML
     * @param reader XML读取者
     */
    public void readXML(XMLableReader reader) {
    	// The parent reads its own part first. Each call then handles a single child tag, and
    	// other tags or non-child nodes are left alone.
    	super.readXML(reader);

        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
				// An older tag name read the same way, but without the fill style extraction of
				// the next branch.
				if ("NewSeriesCollection".equals(tagName)) {
					conditionCollection = (ConditionCollection) reader
							.readXMLObject(new ConditionCollection());
				} else if ("ConditionCollection".equals(tagName)) {
					conditionCollection = (ConditionCollection) reader
							.readXMLObject(new ConditionCollection());
					//添加填充样式 将默认条件属性组中的填充样式去掉 
					AttrFillStyle fillStyle = (AttrFillStyle)conditionCollection.getDefaultAttr().
							getExisted(AttrFillStyle.class);
					// A fill style kept among the default condition attributes is moved into
					// plotFillStyle and removed from the defaults, so it is not held in both
					// places. A newPlotFillStyle tag read later still replaces it.
					if(fillStyle!=null){
						setPlotFillStyle(fillStyle);
						conditionCollection.getDefaultAttr().remove(fillStyle);
					}
				} else if ("Legend".equals(tagName)) {
					legend = (Legend) reader.readXMLObject(new Legend());
				} else if ("DataSheet".equals(tagName)) {
					dataSheet = (DataSheet) reader
							.readXMLObject(new DataSheet());
				} else if ("NameJavaScriptGroup".equals(tagName)
						|| "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)) {
					hotHyperLink = (NameJavaScriptGroup) reader
							.readXMLObject(new NameJavaScriptGroup());
				} else if (tagName.equals("Attr")) {
					// 根据旧的hotTooltip属性判断Tip是否是老的
					String attrhotTooltip = reader.getAttrAsString(
							"hotTooltip", null);
					// An old hotTooltip attribute in a legacy format resets the tooltip to the
					// default style; isUseOldTip decides which formats count as old.
					if (attrhotTooltip != null
							&& isUseOldTip(attrhotTooltip)) {
						hotTooltipStyle = getDefaultTooltipStyle();
					}

					// Attributes that are absent take the defaults given here; isHighChart falls
					// back to true, unlike the field's initial false.
					isNullValueBreak = reader.getAttrAsBoolean(
							"isNullValueBreak", true);
					isHighChart = reader.getAttrAsBoolean("isHighChart", true);

					interactiveBorder = reader.getAttrAsBoolean(
							"interactiveBorder", true);
					interactiveHighlight = reader.getAttrAsBoolean(
							"interactiveHighlight", false);
					interactiveOuterlight = reader.getAttrAsBoolean(
							"interactiveOuterlight", true);
					autoRefreshPerSecond = reader.getAttrAsInt(
							"autoRefreshPerSecond", 0);
				} else if (tagName.equals("Shadow")) {
					this.seriesShadow = (Shadow) reader.readXMLObject(new Shadow());
				} else if (tagName.equals("OuterLight")) {
					this.outerLight = (OuterLight) reader.readXMLObject(new OuterLight());
				} else if (tagName.equals("newHotTooltipStyle")) {
					// Reads the wrapper that writeXML writes for the tooltip; a series label in an
					// old format replaces the whole style with a fresh default.
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							// 判断子节点
							if (reader.isChildNode()) {
								AttrContents temp = (AttrContents) reader
										.readXMLObject(new AttrContents());
								String seriesLabel = temp.getSeriesLabel();
								if (isUseOldTip(seriesLabel)) {
									temp = getDefaultTooltipStyle();
								}

								hotTooltipStyle = temp;
							}
						}
					});
				} else if (tagName.equals("HotTooltipStyle")) {
					// For this tag the style read is kept, but its series label is taken from the
					// current hotTooltipStyle, which is the default unless an earlier tag replaced
					// it.
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							// 判断子节点
							if (reader.isChildNode()) {
								AttrContents temp = (AttrContents) reader
										.readXMLObject(new AttrContents());
								// 沿用当前提示样式的系列标签
								temp.setSeriesLabel(hotTooltipStyle
										.getSeriesLabel());

								hotTooltipStyle = temp;
							}
						}
					});
				}else if (tagName.equals("newPlotFillStyle")) {
					// Reads the wrapper that writeXML writes around the fill style; a wrapper with
					// no child node leaves the current fill style in place.
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							// 判断子节点
							if (reader.isChildNode()) {
								 plotFillStyle =(AttrFillStyle) reader
										.readXMLObject(new AttrFillStyle());
							}
						}
					});
				}
			}

		}
    
    /**
     * 写出XML
     * @param writer XML写出者
     */
    public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// The flags go first in one Attr tag, read back by the Attr branch of readXML. Null
		// members below are skipped, so reading back leaves those fields as they were before the
		// read.
		writer.startTAG("Attr").attr("isNullValueBreak", isNullValueBreak)
				.attr("isHighChart", isHighChart)
				.attr("interactiveBorder", interactiveBorder)
				.attr("interactiveHighlight", interactiveHighlight)
				.attr("interactiveOuterlight", interactiveOuterlight)
				.attr("autoRefreshPerSecond", autoRefreshPerSecond)
				.end();
		if (hotTooltipStyle != null) {
			// Written inside the newHotTooltipStyle wrapper, so readXML applies its old-tip check
			// to it rather than the HotTooltipStyle branch.
			writer.startTAG("newHotTooltipStyle");
			hotTooltipStyle.writeXML(writer);
			writer.end();
		}
		if (conditionCollection != null) {
			conditionCollection.writeXML(writer);
		}
		if (legend != null) {
			legend.writeXML(writer);
		}
		if (dataSheet != null) {
			dataSheet.writeXML(writer);
		}
		if (hotHyperLink != null) {
			hotHyperLink.writeXML(writer);
		}
		if (outerLight != null){
			outerLight.writerXML(writer);
		}
		if (seriesShadow != null){
			seriesShadow.writerXML(writer);
		}
		if (plotFillStyle != null){
			// The fill style is wrapped in newPlotFillStyle so readXML can tell it from the fill
			// style it pulls out of a ConditionCollection tag.
			writer.startTAG("newPlotFillStyle");
			plotFillStyle.writeXML(writer);
			writer.end();
			
		}

	}
    
    /**
     * 克隆
     * @return 克隆
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// Each member that is not null gets its own clone, so the copy holds no condition, legend,
    	// link, sheet, shadow, light, tooltip or fill object of this plot. The boolean and int
    	// flags are not touched here and keep the values super.clone() gave the copy.
    	Plot plot = (Plot) super.clone();
    	
        if (getConditionCollection() != null) {
        	plot.setConditionCollection((ConditionCollection) getConditionCollection().clone());
        }
        
        if (this.legend != null) {
        	plot.legend = (Legend) this.legend.clone();
        }
        
        if (this.hotHyperLink != null) {
        	plot.hotHyperLink = (NameJavaScriptGroup) hotHyperLink
        			.clone();
        }

        if (this.dataSheet != null) {
        	plot.dataSheet = (DataSheet) dataSheet.clone();
        }
        
        if (this.seriesShadow != null) {
        	plot.seriesShadow = (Shadow) this.seriesShadow.clone();
        }
        if (this.outerLight != null) {
        	plot.outerLight = (OuterLight) this.outerLight.clone();
        }
        
        if (this.hotTooltipStyle != null) {
        	plot.hotTooltipStyle = (AttrContents) this.hotTooltipStyle
        			.clone();
        }
        
        if (this.plotFillStyle != null) {
        	plot.plotFillStyle = (AttrFillStyle) this.plotFillStyle.clone();
        }
		return plot;
    }
    
    /**
     * 是否相等
     * @return 是否相等
     */
    public boolean equals(Object obj) {
    	// Equal plots need the same runtime class name, equal members and flags, and equal parent
    	// state; null members are compared through ComparatorUtils.equals.
    	if(obj instanceof Plot) {
    		return ComparatorUtils.equals(obj.getClass().getName(), 
    				this.getClass().getName())
		     	    && ComparatorUtils.equals(((Plot) obj).hotHyperLink, hotHyperLink)
		     	    && ComparatorUtils.equals(this.hotTooltipStyle, ((Plot) obj).hotTooltipStyle)
		     	    && ComparatorUtils.equals(((Plot) obj).getDataSheet(), this.getDataSheet())
		     	    && ComparatorUtils.equals(((Plot) obj).getLegend(), this.getLegend())
		     	    && ComparatorUtils.equals(((Plot) obj).outerLight, outerLight)
		     	    && ComparatorUtils.equals(((Plot) obj).conditionCollection, conditionCollection)
		     	    && ComparatorUtils.equals(((Plot) obj).seriesShadow, seriesShadow)
		     	    
		     	    && this.interactiveBorder == ((Plot) obj).interactiveBorder
		     	    && this.interactiveHighlight == ((Plot) obj).interactiveHighlight
		     	    && this.isHighChart == ((Plot) obj).isHighChart
		     	    && this.isNullValueBreak == ((Plot) obj).isNullValueBreak
		     	    && this.interactiveOuterlight == ((Plot) obj).interactiveOuterlight
		     	    && this.autoRefreshPerSecond == ((Plot) obj).autoRefreshPerSecond
		     	    
		     	    && ComparatorUtils.equals(this.plotFillStyle, ((Plot) obj).getPlotFillStyle())
		     	    
    		    && super.equals(obj);
    	}

    	// Objects that are not plots, null included, are never equal to this plot.
    	return false;
    }
}

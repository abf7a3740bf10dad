/*
 * Category (x) axis that can also act as a date axis: when isDate is set it builds a DateAxisGlyph
 * and ranges over the converted dates of the category labels. Otherwise it builds a
 * CategoryAxisGlyph and ranges over label indexes. mainType and secondType, each one of the six
 * *_TYPE codes, are kept, passed to the glyph and persisted together with isDate. readXML turns
 * isDate on when it meets any of three date-related child tags.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Formula;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.CategoryAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.DateAxisGlyph;

import java.awt.Color;
import java.util.Date;

/**
 * The Category Axis define the category line --- where the category depict by the chart
 * drawn on.
 * 
 * <p>
 * Category Axis may be break down  into the main axis and sub axis
 * 行别轴 
 */
public class CategoryAxis extends Axis{
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "CategoryAxis";
	
	/**
	 * Codes stored in mainType and secondType and handed unchanged to the glyph; both default to
	 * DAY_TYPE.
	 */
	public static final int DAY_TYPE = 1;
	public static final int MONTH_TYPE = 2;
	public static final int YEAR_TYPE = 3;
	public static final int HOUR_TYPE = 4;
	public static final int MINUTE_TYPE = 5;
	public static final int SECOND_TYPE = 6;
	
	private int mainType = DAY_TYPE;
	private int secondType = DAY_TYPE;
	
	private boolean isDate = false;
	
    /**
     * Constructor
     */
    public CategoryAxis() {
    	// The no-argument form uses position 3 and a non-date axis.
    	this(3);
    }
    
    /**
     * Constructor
     */
    public CategoryAxis(int position) {
    	this(position, false);
    }
    
    /**
     * Constructor
     */
	public CategoryAxis(int position,boolean isDate) {
		this.position = position;
		this.isDate = isDate;
		
	    setMainGridStyle(0);//横坐标主网格线先置为不可见
	    setMainGridColor(new Color(192, 192, 192));
		
		setSecondGridStyle(0);//二级坐标（刻度）网格线不可见
        setSecondGridColor(new Color(220, 220, 220));
	}
	
	/**
	 * 设置主类型
	 * 
	 * @param type 类型
	 */
	public void setMainType(int type) {
		mainType = type;
	}
	
	/**
	 * 主类型
	 * @return 主类型
	 */
	public int getMainType() {
		return mainType;
	}
	
	/**
	 * 二级类型
	 * @param type 类型
	 */
	public void setSecondType(int type) {
		secondType = type;
	}
	
	/**
	 * 二级类型
	 * @return 二级类型
	 */
	public int getSecondType() {
		return secondType;
	}
	
	public boolean isDate() {
		return isDate;
	}
	
	public void setDate(boolean isDate) {
		this.isDate = isDate;
	}
	
	public void readXML(XMLableReader reader){
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			
			// A DateAxisAttr tag matches both the next block and the one after it, so it loads the
			// units and also the min and max values; each of the three tags sets isDate.
			if(tagName.equals("DateAxis201106")){
				mainType = reader.getAttrAsInt("mainType", DAY_TYPE);
				secondType = reader.getAttrAsInt("secondType", DAY_TYPE);
				
				setDate(true);
			}
			
			if (tagName.equals("newDateAxisAttr")
					|| tagName.equals("DateAxisAttr")) {
	        	setCustomMainUnit(reader.getAttrAsBoolean("isCustomMainDate",false));
	        	mainType = reader.getAttrAsInt("mainType", DAY_TYPE);
	        	setCustomSecUnit(reader.getAttrAsBoolean("isCustomSecondDate",false));
	        	secondType = reader.getAttrAsInt("secondType", DAY_TYPE);
	        	
	        	String uniteString;
	        	// The default "0" is used when the attribute is absent, so a unit Formula is set
	        	// either way.
	        	if ((uniteString = reader.getAttrAsString("mainDate", "0")) != null) {
					setMainUnit(new Formula(uniteString));
	        	}
	        	
	        	if ((uniteString = reader.getAttrAsString("secondDate", "0")) != null) {
					setSecUnit(new Formula(uniteString));
	        	}
	        	
	        	setDate(true);
			}
			
			if(tagName.equals("DateAxisAttr")){
				setCustomMinValue(reader.getAttrAsBoolean("isCustomMinValue",false));
	            setMinValue(new Formula(reader.getAttrAsString("minValue", "0")));//最小值
	            setCustomMaxValue(reader.getAttrAsBoolean("isCustomMaxValue", false));
	            setMaxValue(new Formula(reader.getAttrAsString("maxValue", "0")));//最大值
	            
	            setDate(true);
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		// The class attribute records the runtime class name, so subclasses write their own name.
		writer.startTAG(XML_TAG)
    			.attr("class", this.getClass().getName());
		super.writeXML(writer);
		// Only date axes write DateAxis201106, and reading that tag back restores isDate along
		// with both types.
		if(isDate){
			writer.startTAG("DateAxis201106")
				.attr("mainType", mainType)
				.attr("secondType", secondType)
				.end();
		}
		writer.end();
	}

	/**
	 * create AxisGlyph for current axis
	 * @param chartData the chartData used
	 * @return the created AxisGlyph
	 */
	public AxisGlyph createAxisGlyph(ChartData chartData) {
		// The glyph kind follows isDate, and its min and max come from getDateRange after the
		// labels are added.
		CategoryAxisGlyph categoryAxisGlyph = isDate ? new DateAxisGlyph() : new CategoryAxisGlyph();
		initAxisGlyph(categoryAxisGlyph, chartData);
		double[] dateRanges = getDateRange(chartData);
		categoryAxisGlyph.initMinMaxValue(dateRanges[0], dateRanges[1]);
		return categoryAxisGlyph;
	}

	/**
	 * init CategoryAxisGlyph, including AxisPosition and LabelPosition
	 * @param categoryAxisGlyph CategoryAxisGlyph
	 * @param chartData 图表数据
	 */
	public void initAxisGlyph(CategoryAxisGlyph categoryAxisGlyph, ChartData chartData) {
		super.initAxisGlyph(categoryAxisGlyph);
		
		int length = chartData.getCategoryLabelCount();
		// Null present labels are added as "", so the glyph gets one label per category index.
		for (int i = 0; i < length; i++) {
			categoryAxisGlyph.addCategoryLabel(
					chartData.getCategoryPresentLabel(i) == null ? "" : chartData.getCategoryPresentLabel(i));
		}
		
		categoryAxisGlyph.setMainType(getMainType());
		categoryAxisGlyph.setSecondType(getSecondType());
	}
	
	/**
	 * 检测目录轴是不是可以转换成日期
	 * @param chartData 表格数据
	 * @return 若可以返回true
	 */
	private boolean checkIsCouldChangeDate(ChartData chartData) {
		int length = chartData.getCategoryLabelCount();
		for (int i = 0; i < length; i++) {
			// Null labels are skipped, so data with no labels, or only null ones, counts as
			// convertible.
			if(chartData.getCategoryPresentLabel(i) != null){
				if(DateUtils.object2Date(chartData.getCategoryPresentLabel(i), true) == null){
					return false;
				}
			}
		}
		return true;
	}

	
	/**
	 * 获取时间的最值
	 * @param chartData 表格数据
	 * @return 最小值和最大值
	 */
	private double[] getDateRange(ChartData chartData) {
		// A non-date axis, or any label that fails date parsing, gets an index range: five labels
		// give {0, 5}.
		if(!isDate || !checkIsCouldChangeDate(chartData)){
			return new double[] {0, chartData.getCategoryLabelCount()};
		}
		
		// If no label yields a date, these starting bounds are returned unchanged.
		double min = Double.MAX_VALUE;
        double max = Double.MIN_VALUE;
        
		int length = chartData.getCategoryLabelCount();
		for (int i = 0; i < length; i++) {
			if(chartData.getCategoryPresentLabel(i) != null){
				Date date = DateUtils.object2Date(chartData.getCategoryPresentLabel(i), true);
				if(date != null){
					// Each parsed date becomes a number through ChartUtils.date2Int with argument
					// 6, and min and max are tracked over those numbers.
					double tempDouble = ChartUtils.date2Int(date, 6);
					if(tempDouble < min){
						min = tempDouble;
					}
					if(tempDouble > max){
						max = tempDouble;
					}
				}
			}
		}
		
		return new double[] {min, max};
	}

	/**
	 * 重载equals
	 * @param obj 比较对象
	 * @return 若相等返回true
	 */
	public boolean equals(Object obj) {
		// Equality checks isDate plus the base state; mainType and secondType are not part of the
		// comparison.
		return obj instanceof CategoryAxis
			   && ((CategoryAxis) obj).isDate() == this.isDate()
			   && super.equals(obj);
	}
}

/*
 * Numeric (y) axis that adds an align-zero flag to NumberAxis, passes it into every glyph it
 * builds and persists it in a ValueAxisAttr201108 child. getDivideUnit maps a localized unit
 * label, or one of four numeric strings, to the divisor used to scale values; the map is built on
 * first use.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RangeAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.ValueAxisGlyph;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * 主值轴
 */
public class ValueAxis extends NumberAxis{
    private static final long serialVersionUID = 6083137730386866219L;
	public static final String XML_TAG = "ValueAxis";
    /**
     * The order matters: getDivideUnit gives entry 0 a divisor of 1 and entry i (i ≥ 1) a divisor
     * of 100 × 10^(i−1).
     */
    public static final String[] UNIT_STRING = {
    	Inter.getLocText("DataFunction-None"),
    	Inter.getLocText("Unit_Hundred"),           //百
        Inter.getLocText("Unit_Thousand"),         //千
        Inter.getLocText("Unit_Ten_Thousand"),   //万
        Inter.getLocText("Unit_Ten") + 
        Inter.getLocText("Unit_Ten_Thousand"),   //十万
        Inter.getLocText("Unit_Million"),           //百万
        Inter.getLocText("Unit_Thousand") + 
        Inter.getLocText("Unit_Ten_Thousand"),   //千万
        Inter.getLocText("Unit_Hundred_Million"),           //亿
        Inter.getLocText("Unit_Billion"),   //十亿
        };
    /**
     * Null until the first getDivideUnit call fills it; shared by all instances.
     */
    private static Map unit = null;
    
    private boolean alignZeroValue = false;
    
    /**
     * Worked divisors: entry 1 gives 100, entry 3 gives 10000 and entry 8 gives 1000000000; a
     * string with no entry makes get return null, and the cast and unboxing then throw
     * NullPointerException.
     */
    public static double getDivideUnit(String unitStr) {
    	if(unit == null){
    		unit = new HashMap();
    		unit.put(UNIT_STRING[0], new Double(1));
    		double tempUnit = 100;
			for (int i = 1; i < UNIT_STRING.length; i++) {
				unit.put(UNIT_STRING[i], new Double(tempUnit));
				tempUnit *= 10;
			}
			//数字形式的单位
    		unit.put("10000", new Double(10000));
    		unit.put("100000", new Double(100000));
    		unit.put("10000000", new Double(10000000));
    		unit.put("100000000", new Double(100000000));
    	}
        return ((Double)unit.get(unitStr)).doubleValue();
    }
	
    /**
     * Constructor
     */	
	public ValueAxis() {
		// The no-argument form uses position 2, while CategoryAxis defaults to 3.
		this(2);
	}

	/**
     * Constructor
     */	
	public ValueAxis(int position) {		
		this.position = position;
		
	    setMainGridStyle(1);//纵坐标主网格线	
	    setMainGridColor(new Color(192, 192, 192));
	    
	    setSecondGridStyle(0);//二级坐标（刻度）网格线不可见
	    setSecondGridColor(new Color(220, 220, 220));
	}
	
	public void setAlignZeroValue(boolean alignZeroValue) {
		this.alignZeroValue = alignZeroValue;
	}
	
	public boolean isAlignZeroValue() {
		return alignZeroValue;
	}
	
	public AxisGlyph createAxisGlyph(ChartData chartData) {
		ValueAxisGlyph valueAxisGlyph = new ValueAxisGlyph();
		// The chart data is not used; the glyph is set up only from this axis's settings.
		initAxisGlyph(valueAxisGlyph); 
		return valueAxisGlyph;
	}
	
	public RangeAxisGlyph createRangeAxisGlyph() {
		RangeAxisGlyph rangeAxisGlyph = new RangeAxisGlyph();
		initAxisGlyph(rangeAxisGlyph);
		return rangeAxisGlyph;
	}
	
	/**
	 * init ValueAxisGlyph
	 * @param valueAxisGlyph ValueAxisGlyph
	 */
	public void initAxisGlyph(ValueAxisGlyph valueAxisGlyph) {
		super.initAxisGlyph(valueAxisGlyph);
		// The flag is set after the base setup.
		valueAxisGlyph.setAlignZeroValue(alignZeroValue);
	}
	
	public boolean equals(Object object){
		
		// Equality needs the same align-zero flag as well as equal base state.
		return object instanceof ValueAxis 
			   && ((ValueAxis)object).isAlignZeroValue() == this.isAlignZeroValue()
		       && super.equals(object);
				
			
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			if(reader.getTagName().equals("ValueAxisAttr201108")){
				// A missing attribute sets the flag to false.
				setAlignZeroValue(reader.getAttrAsBoolean("alignZeroValue", false));
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		writeXML(writer,XML_TAG);
	}
	
	/**
	 * The tag parameter lets callers write the same content under another element name; the
	 * ValueAxisAttr201108 child is written before the base content.
	 */
	public void writeXML(XMLPrintWriter writer, String tag) {
		writer.startTAG(tag).attr("class", this.getClass().getName());
		writer.startTAG("ValueAxisAttr201108")
			.attr("alignZeroValue", alignZeroValue)
			.end();
		super.writeXML(writer);
		writer.end();
	}
}

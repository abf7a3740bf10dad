/*
 * Holds the settings of one chart axis and turns them into a rendering glyph: subclasses build the
 * glyph in createAxisGlyph, and initAxisGlyph copies line, grid, tick, label, title, range and
 * unit settings onto it. Line color, line style, arrow, zoom and position live in fields of this
 * class, and every other setting lives in the shared axisData object, which clone duplicates.
 * Before the glyph is initialised, dealFormula evaluates the formula-valued settings against a
 * Calculator, because the range and unit conversions read formula results. modFormulaString shifts
 * cell references in those formulas, readXML and writeXML persist the settings as child tags, and
 * the static calculateIncrement picks a default tick spacing from a value span.
 */
package com.fr.chart.plot.axis;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.title.Title;
import com.fr.script.Calculator;
import com.fr.script.core.FArray;
import com.fr.util.Utils;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.Format;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 坐标轴.
 */

public abstract class Axis implements XMLable {

    public static final String XML_TAG = "Axis";

    private static final long serialVersionUID = 3591400366172688862L;
    
	/**
	 * Defaults to 3, the same fallback readXML uses when an AxisPosition tag has no value
	 * attribute.
	 */
	protected int position = 3; //坐标轴显示位置
	
  /**
   * Label count given to the glyph when the label-count formula yields no number; in readXML an
   * AxisLabelPosition value equal to this hides the labels.
   */
  private static final int LABEL_NONE = 0;
  /**
   * Default for a missing AxisLabelPosition value, so an absent attribute means labels are shown.
   */
  private static final int LABEL_AROUND = 3;
  
  public static final int LINE_LABEL_GAP = 4;
  //坐标轴线默认颜色
  private Color lineColor = new Color(176, 176, 176);
  /**
   * Default 1 matches the readXML fallbacks; readXML sets it to 0 when an AxisShow tag says the
   * axis is hidden.
   */
  private int lineStyle = 1;
  private boolean isArrowShow = false;
  private boolean isZoom = false;//是否可以滚动
  
  public Axis() {
  }
  
  /**
   * 根据坐标轴数据, 生成坐标轴渲染对象.
   * @param data 数据
   * @return 坐标轴渲染对象
   */
	public abstract AxisGlyph createAxisGlyph(ChartData data);
	
	/**
	 * Does nothing here; subclasses may override it as a hook.
	 */
	public void checkSimpleAxis4PlotDemo() {
		// do nothing.
	}
	
	/**
	 * 初始化坐标轴渲染类.
	 * @param axisGlyph 坐标轴渲染类
	 */
	public void initAxisGlyph(AxisGlyph axisGlyph) {
		// Line and grid attributes come first, then labels and title, then the range and units;
		// the range step reads formula results, so dealFormula should have run on this axis
		// beforehand.
		initAxisGlyphLinesGridTickAttr(axisGlyph);
		initAxisGlyphLabelsAttr(axisGlyph);
		initAxisGlyphMinMaxValues(axisGlyph);
		axisGlyph.setZoom(this.isZoom);
	}
	
	/**
	 * Copies position, tick mark types, both grid styles and colors, and the axis line color and
	 * style one-to-one onto the glyph.
	 */
	private void initAxisGlyphLinesGridTickAttr(AxisGlyph g) {
		//坐标轴位置、刻度线、网格线、坐标轴线属性
		g.setPosition(this.getPosition());
		g.setTickMarkType(this.getTickMarkType());
		g.setSecTickMarkType(this.getSecTickMarkType());
		g.setMainGridStyle(this.getMainGridStyle());
		g.setMainGridColor(this.getMainGridColor());
		g.setSecondGridStyle(this.getSecondGridStyle());
		g.setSecondGridColor(this.getSecondGridColor());
		g.setLineColor(this.getAxisColor());
		g.setLineStyle(this.getAxisStyle());
	}

	private void initAxisGlyphLabelsAttr(AxisGlyph g) {
		//标签属性、标签格式、标签单位间隔、标签是否显示、箭头、坐标轴标题
		try {
		  // The text attribute is cloned so later changes to the glyph's text do not alter this
		  // axis; getTextAttr must not be null here, and if cloning fails the error is logged and
		  // the glyph keeps its previous text attribute.
		  g.setTextAttr((TextAttr) this.getTextAttr().clone());
		} catch (CloneNotSupportedException ce) {
		  FRContext.getLogger().error(ce.getMessage(), ce);
		}
		// A format is cloned only when one is set; otherwise the glyph's own format is left
		// untouched.
		if(this.getFormat() != null){
			g.setFormat((Format) this.getFormat().clone());
        }
		
		// The label-count formula is reduced to a number and truncated by intValue, so a result of
		// 2.7 gives 2; no numeric result gives LABEL_NONE, that is 0.
		Number labelNumber = ChartUtils.formula2Number(this.getLabelNumber());
        if (labelNumber != null) {
            g.setLabelNumber(labelNumber.intValue());
        }else{
            g.setLabelNumber(LABEL_NONE);
        }
		g.setShowAxisLabel(this.isShowAxisLabel());
		g.setArrowShow(this.isArrowShow());
		//显示坐标轴标题
		if (this.getTitle() != null && this.getTitle().getTitleVisble()) {
			// A title glyph is attached only when a title exists and is visible; otherwise the
			// glyph is not given one.
			g.setTitleGlyph(this.getTitle().createGlyph4AxisTitle());
		}
	}

	/**
	 * Each custom flag is copied, but the value itself is set only when its flag is true, so an
	 * axis without a custom minimum leaves the glyph to work out its own minimum.
	 */
	private void initAxisGlyphMinMaxValues(AxisGlyph g) {
		// 设置坐标轴最大值、坐标轴最小值、主要刻度单位、次要刻度单位
		g.setCustomMaxValue(this.isCustomMaxValue());
		if (this.isCustomMaxValue()) {
			g.setMaxValue(dealFormual2Value(this.getMaxValue()));
		}
		g.setCustomMinValue(this.isCustomMinValue());
		if (this.isCustomMinValue()) {
			g.setMinValue(dealFormual2Value(this.getMinValue()));
		}
		
		g.setCustomMainUnit(this.isCustomMainUnit());
		if(this.isCustomMainUnit()){
			g.setMainUnit(dealMainUnitBigDecimal());
		}
		
		g.setCustomSecUnit(this.isCustomSecUnit());
		if(this.isCustomSecUnit()){
			g.setSecUnit(dealSecondUnitFormula());
		}
	}
	
	/**
	 * Converts a range formula to a double in three tries: an array result uses its first element,
	 * then a plain numeric result, then the formula parsed as number or date text; when nothing
	 * parses the value is 0.
	 */
	private double dealFormual2Value(Formula formula) {
		Object fm = formula.getResult();
		if (fm instanceof FArray) {
			//可能是数字string，也可能是日期，取第一个元素
			return dealStringOrDate2Value(((FArray)fm).elementAt(0));
		}
		//数字
		Number n = ChartUtils.formula2Number(formula);
		if (n != null) {
			return n.doubleValue();
		}
		//string or date
		double v = dealStringOrDate2Value(formula);
		if (v != 0) {
			return v;
		} 
		return 0;
	}
	
	/**
	 * Tries a numeric parse of the text first, then a Date object as epoch milliseconds, then date
	 * text; date text goes through ChartUtils.date2Int instead, so the two date paths use
	 * different conversions. Null or unparseable input gives 0.
	 */
	private double dealStringOrDate2Value(Object obj) {
		if (obj != null) {
			Number n = Utils.string2Number(obj.toString());
			if (n != null) {
				return n.doubleValue();
			} else {
				//日期
				if (obj instanceof Date) {
					return ((Date)obj).getTime();
				}
				// Every '=' is removed, not only a leading one, and every double quote is removed
				// next, so the text ="abc" becomes abc before the date parse.
				Pattern ptn = Pattern.compile("=");
				Matcher mr = ptn.matcher((obj.toString()));
				
				String date_string = mr.replaceAll("");
				
				Pattern ptn2 = Pattern.compile("\"");
				Matcher mr2 = ptn2.matcher(date_string);
				date_string = mr2.replaceAll("");
				
				Date date = DateUtils.string2Date(date_string, true);
				
				if (date != null) {					
					return ChartUtils.date2Int(date, 6);
				}
			}
		}
		return 0;
	}

	/**
	 * Starts at 1 so a missing or non-numeric unit formula still yields a usable step; going
	 * through Double.toString keeps the decimal form, so 0.1 becomes exactly 0.1 rather than the
	 * binary expansion of the double.
	 */
	private BigDecimal dealMainUnitBigDecimal(){
		BigDecimal mainUnit = new BigDecimal("1");
		if(this.isCustomMainUnit()){
			Number mU = ChartUtils.formula2Number(this.getMainUnit());
			if(mU != null){
				mainUnit = new BigDecimal(Double.toString(mU.doubleValue()));
			}
		}
		return mainUnit;
	}
	
	/**
	 * Falls back to 1 when the secondary unit formula yields no number; the flag check repeats the
	 * caller's check, so the method also returns 1 when the flag is off.
	 */
	private double dealSecondUnitFormula(){
		double secUnit = 1;
		if(this.isCustomSecUnit()){
			Number fu = ChartUtils.formula2Number(this.getSecUnit());
			if(fu != null){
				secUnit = fu.doubleValue();
			}
		}
		return secUnit;
	}
	
    /**
     * The flag decides whether minValue is used by initAxisGlyph, evaluated by dealFormula and
     * written by writeXML; the formula is kept even while the flag is off.
     */
    public void setCustomMinValue(boolean customMinValue) {
		this.axisData.isCustomMinValue = customMinValue;
    }
    
    public boolean isCustomMinValue() {
        return this.axisData.isCustomMinValue;
    }

    public void setMinValue(Formula minValue) {
        this.axisData.minValue = minValue;
    }
    
    public Formula getMinValue() {
        return this.axisData.minValue;
    }
    
    /**
     * Same role as the minimum flag, applied to maxValue.
     */
    public void setCustomMaxValue(boolean customMaxValue) {
		this.axisData.isCustomMaxValue = customMaxValue;
    }
    
    public boolean isCustomMaxValue() {
        return this.axisData.isCustomMaxValue;
    }

    public void setMaxValue(Formula maxValue) {
        this.axisData.maxValue = maxValue;
    }
    
    public Formula getMaxValue() {
        return this.axisData.maxValue;
    }
    
    public void setArrowShow(boolean isShow) {
        this.isArrowShow = isShow;
    }
    
    public boolean isArrowShow() {
        return this.isArrowShow;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public Title getTitle() {
        return this.axisData.title;
    }

    public void setTitle(Title title) {
        this.axisData.title = title;
    }

    public int getMainGridStyle() {
        return this.axisData.mainGridStyle;
    }

    public void setMainGridStyle(int mainGridStyle) {
        this.axisData.mainGridStyle = mainGridStyle;
    }

    public Color getMainGridColor() {
        return this.axisData.mainGridColor;
    }

    public void setMainGridColor(Color mainGridColor) {
        this.axisData.mainGridColor = mainGridColor;
    }

    public int getSecondGridStyle() {
        return this.axisData.secondGridStyle;
    }

    public void setSecondGridStyle(int secondGridStyle) {
        this.axisData.secondGridStyle = secondGridStyle;
    }

    public Color getSecondGridColor() {
        return this.axisData.secondGridColor;
    }

    public void setSecondGridColor(Color secondGridColor) {
        this.axisData.secondGridColor = secondGridColor;
    }

    /**
     * Stores the formula read back as the label count; getLabelNumber returns this same formula.
     */
    public void setLabelIntervalNumber(Formula labelIntervalNumber) {
        this.axisData.labelIntervalNumber = labelIntervalNumber;
    }
    
    public Formula getLabelNumber() {
        return this.axisData.labelIntervalNumber;
    }

    public void setShowAxisLabel(boolean isShowAxisLabel) {
        this.axisData.isShowAxisLabel = isShowAxisLabel;
    }
    
    public boolean isShowAxisLabel() {
        return this.axisData.isShowAxisLabel;
    }
    
    /**
     * Percentage and log scaling are fixed to false here, and the setters ignore their argument;
     * subclasses may override both pairs.
     */
    public boolean isPercentage() {return false;}
    public void setPercentage(boolean b) {}
    public boolean isLog() {return false;}
    public void setLog(boolean log) {}

    public void setFormat(Format format) {
        this.axisData.format = format;
    }

    public Format getFormat() {
        return this.axisData.format;
    }
    
    public void setTextAttr(TextAttr attr) {
    	this.axisData.textAttr = attr;
    }
    
    public TextAttr getTextAttr() {
		return this.axisData.textAttr;
    }

    /**
     * Returns the axis line color; readXML may also assign the lineColor field directly without
     * going through setAxisColor.
     */
    public Color getAxisColor() {
        return this.lineColor;
    }
    
    public void setAxisColor(Color c) {
        this.lineColor = c;
    }
    
    public void setAxisStyle(int as) {
        this.lineStyle = as;
    }
    
    public int getAxisStyle() {
        return this.lineStyle;
    }
    //zoom属性
    public void setZoom(boolean zoom) {
        this.isZoom = zoom;
    }
    
    public boolean isZoom() {
        return this.isZoom;
    }
    
    // 自定义主要刻度单位属性
    public void setCustomMainUnit(boolean customMainUnit){
    	this.axisData.isCustomMainUnit = customMainUnit;
    }
    
    public boolean isCustomMainUnit(){
    	return this.axisData.isCustomMainUnit;
    }
    
    // 主要刻度单位公式
    public void setMainUnit(Formula mainUnit){
    	this.axisData.mainUnit = mainUnit;
    }
    
    public Formula getMainUnit(){
    	return this.axisData.mainUnit;
    }
    
    // 次要刻度单位公式
    public void setSecUnit(Formula secUnit){
    	this.axisData.secUnit = secUnit;
    }
    
    public Formula getSecUnit(){
    	return this.axisData.secUnit;
    }
    
    // 自定义次要刻度单位
    public void setCustomSecUnit(boolean customSecUnit){
    	this.axisData.isCustomSecUnit = customSecUnit;
    }
    
    public boolean isCustomSecUnit(){
    	return this.axisData.isCustomSecUnit;
    }
    
    public int getTickMarkType() {
		return this.axisData.tickMarkType;
	}

	public void setTickMarkType(int tickMarkType) {
		this.axisData.tickMarkType = tickMarkType;
	}
	
	public void setSecTickMarkType(int secondTickMarkType){
        this.axisData.secTickMarkType = secondTickMarkType;
  	}
    
    public int getSecTickMarkType() {
        return this.axisData.secTickMarkType;
    }
    
    /**
     * Calculates the increment of tick.
     * 计算默认的刻度间隔
     * @param min 最小值
     * @param max 最大值
     * @return 刻度间隔
     */
	public static BigDecimal calculateIncrement(double min,double max) {
		// An empty or reversed range gets a step of 1; a NaN or infinite span falls through to the
		// else branch, where new BigDecimal throws NumberFormatException on the text of the span.
		if(min >= max) {
			return new BigDecimal("1"); 
		} else {
			// Double.toString keeps the short decimal form of the span, so the power-of-ten
			// scaling below works on exact digits.
			BigDecimal temp = new BigDecimal(Double.toString(max - min));
			// A span of exactly 1 is handled here, giving five ticks of 0.2, before the general
			// rule would return 0.5.
			if(temp.doubleValue() == 1) {
				return new BigDecimal("0.2");
			}
			double i = getMoveInt(temp);
			BigDecimal base = getBaseWithMoveInt(i);
			// Truncated count of bases in the span, normally 1 to 9; for a span of 7, base is 1
			// and number is 7, so the step is 2.
			int number = (int)((max - min) / base.doubleValue());
			if(number == 2 || number == 1){
			  // 刻度间的间隔是base的一半.
	      return base.multiply(new BigDecimal("0.5"));
	    }else if(number >= 3 && number <= 5){
	      //刻度间的间隔是base.
	      return base;
	    }else if(number >= 6 && number <= 7){
	      return base.multiply(new BigDecimal("2"));
	    }else if(number >= 8){
        return base.multiply(new BigDecimal("3"));
	    }else {
	      // Any other count returns the whole span as a single step.
	      return temp;
	    }
		}
   }

    /**
     * Returns the power of ten i that brings the span into [1, 10): 0.035 gives -2, 350 gives 2,
     * and spans already in [1, 10) give 0.
     */
    private static double getMoveInt(BigDecimal temp) {
      double i = 0;
		if(temp.doubleValue() > 0 && temp.doubleValue() < 1){
           while(temp.doubleValue() < 1) {
               temp = temp.multiply(new BigDecimal("10")); 
               i -= 1;
           }
        } else if(temp.doubleValue() >= 10){
           while(temp.doubleValue() >= 10) {
               temp = temp.movePointLeft(1);
               i += 1;
           }
        }
		return i;
    }
    
    /**
     * Builds 10 to the power i with BigDecimal steps so negative powers stay exact decimals, for
     * example -2 gives 0.01 and 2 gives 100.
     */
    private static BigDecimal getBaseWithMoveInt(double i) {
      BigDecimal base = new BigDecimal("1");
		if(i > 0){
            for(int j = 0; j < i; j++) {
                base = base.multiply(new BigDecimal("10")); 
            }
        } else if(i < 0){
           for(int j = 0; j > i; j--) {
               base = base.movePointLeft(1); 
           }
        }
		return base;
    }

	/**
	 * 处理公式
	 */
	public void dealFormula(Calculator cal) {
		if (isCustomSecUnit() && getSecUnit() != null) {
			Utils.dealFormulaValue(getSecUnit(), cal);// 处理公式
		}
		if (isCustomMainUnit() && getMainUnit() != null) {
			Utils.dealFormulaValue(getMainUnit(), cal);// 处理公式
		}
		
		if (this.axisData.title != null) {
			this.axisData.title.dealFormula(cal);
		}
		
		if (this.axisData.labelIntervalNumber != null) {
			Utils.dealFormulaValue(this.axisData.labelIntervalNumber, cal);//标签间隔数量
		}
		
		// The text without its leading '=' is tried as a date first; only if that parse fails is
		// the formula evaluated.
		if (this.axisData.isCustomMinValue && this.axisData.minValue != null) {
			Formula showMinFml = this.axisData.minValue;
			String date_string = getFormulaContents(showMinFml);
			Date date1 = DateUtils.string2Date(date_string, true);
			if (date1 == null) {
				//处理公式;
				Utils.dealFormulaValue(this.axisData.minValue, cal);
				// 日期类型转成double值
				Object obj = showMinFml.getResult();
				if (obj instanceof Date) {
					showMinFml.setResult(new Double(ChartUtils.date2Int((Date) obj, 6)));
				}
			}else {
				// A literal date skips evaluation, and its result is set to whatever
				// formula2Number gives for the formula.
				this.axisData.minValue.setResult(ChartUtils.formula2Number(showMinFml));
			}
		}
		
		if (this.axisData.isCustomMaxValue && this.axisData.maxValue != null) {
			Formula showMaxFml = this.axisData.maxValue;
			
			String date_string = getFormulaContents(showMaxFml);
			Date date = DateUtils.string2Date(date_string, true);
			if (date == null) {
				//处理公式;
				Utils.dealFormulaValue(this.axisData.maxValue, cal);
				// 日期类型转成double值
				Object obj = showMaxFml.getResult();
				if (obj instanceof Date) {
					showMaxFml.setResult(new Double(ChartUtils.date2Int((Date) obj, 6)));
				}
			}else {
				this.axisData.maxValue.setResult(ChartUtils.formula2Number(showMaxFml));
			}
		}	
	}
	
    /**
     * Strips a single leading '=' only; unlike dealStringOrDate2Value, quotes and any other '='
     * are kept, so =x gives x.
     */
    private String getFormulaContents(Formula formula){
    	String date_string = formula.toString();
    	if(date_string.startsWith("=")){
    		date_string = date_string.substring(1);
    	}
    	return date_string;
    }
    
    
    
    /**
     * 修改公式内容.
     * @param cr 增加的行和列
     */
    public void modFormulaString(MOD_COLUMN_ROW cr){
    
        if(this.getMainUnit()!=null){
              this.getMainUnit().modColumnRow(cr);
        }
        if(this.getSecUnit()!=null){
            this.getSecUnit().modColumnRow(cr);
       }
       
        if (this.axisData.title != null) {
        	this.axisData.title.modFormulaString(cr);
		}
        
        if (this.axisData.labelIntervalNumber != null) {
            this.axisData.labelIntervalNumber.modColumnRow(cr);
		}
        
        if (this.axisData.maxValue != null) {
            this.axisData.maxValue.modColumnRow(cr);
        }
        
        if (this.axisData.minValue != null) {
            this.axisData.minValue.modColumnRow(cr);
		}
    }

    /**
     * super.clone copies the fields of this class, and axisData is replaced with its own clone so
     * the copy and the original do not share the settings stored there.
     */
    public Object clone() throws CloneNotSupportedException {
        Axis axis = (Axis)super.clone();

        if( axisData != null ){
            axis.axisData = (AxisData) axisData.clone();
        }

        return axis;
    }

    /**
     * Called for each child node and dispatches on the tag name. Besides the tags writeXML emits,
     * it accepts tags that writeXML never writes (AxisLine, the three Background tags,
     * MainGridLine, SecGridLine, AxisShow, AxisLabelPosition, TickLine) and maps them onto the
     * same settings.
     */
    public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Title")) {//标题：得出标题
				Title title = new Title();
				reader.readXMLObject(title);
				this.setTitle(title);
			} else if ("TickLine201106".equals(tagName)) {// 刻度线格式
				// Missing attributes fall back to main type 2 and secondary type 0.
				this.setTickMarkType(reader.getAttrAsInt("type", 2));
				this.setSecTickMarkType(reader.getAttrAsInt("secType", 0));
			} else if (tagName.equals("AxisLabelCount")) {// 标签要显示的数量
				// The label count is kept as formula text, with "0" when the attribute is absent.
				this.setLabelIntervalNumber(new Formula(reader.getAttrAsString("value", "0")));
			} else if (tagName.equals("AxisLineStyle")) {// 坐标线的样式
				this.setAxisStyle(reader.getAttrAsInt("AxisStyle", 1));
				this.setMainGridStyle(reader.getAttrAsInt("MainGridStyle", 0));
				this.setSecondGridStyle(reader.getAttrAsInt("SecondGridStyle", 0));
			} else if ("newLineColor".equals(tagName)) {//坐标轴线颜色
				// Missing grid colors become null, while a missing line color falls back to the
				// same gray the field starts with.
				this.setMainGridColor(reader.getAttrAsColor("mainGridColor", null));
				this.setSecondGridColor(reader.getAttrAsColor("secondGridColor", null));
				this.lineColor = reader.getAttrAsColor("lineColor", new Color(176, 176, 176));
			} else if (tagName.equals("newAxisAttr")) {// 坐标轴的属性
				this.axisData.isShowAxisLabel = reader.getAttrAsBoolean("isShowAxisLabel", true);
			} else if (tagName.equals("ZoomAxisAttr")) {// 坐标轴是否可以滚动的属性
				this.setZoom(reader.getAttrAsBoolean("isZoom", false));
			} else if ("TextAttr".equals(tagName)) {// 标签的文本属性
				this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
			} else if (tagName.equals("Format")) {// 标签的格式
				this.setFormat(BaseXMLUtils.readFormat(reader));
			} else if (tagName.equals("ArrowShow")) {// 是否显示箭头
				this.setArrowShow(reader.getAttrAsBoolean("arrowShow", false));
			} else if (tagName.equals("AxisRange")) {// 坐标轴的范围
				String minValue = null;
				// The presence of a minValue or maxValue attribute switches on the matching custom
				// flag; an absent attribute leaves the flag as it was instead of clearing it.
				if ((minValue = reader.getAttrAsString("minValue", null)) != null) {
					this.setCustomMinValue(true);
					this.setMinValue(new Formula(minValue));
				}
				String maxValue = null;
				if ((maxValue = reader.getAttrAsString("maxValue", null)) != null) {
					this.setCustomMaxValue(true);
					this.setMaxValue(new Formula(maxValue));
				}
			} else if (tagName.equals("AxisPosition")) {// 坐标轴的位置
				this.setPosition(reader.getAttrAsInt("value", 3));
			} else if (tagName.equals("AxisUnit201106")) {
				// Both flags default to false when absent, while each unit formula is replaced
				// only when its attribute is present.
				this.axisData.isCustomMainUnit = reader.getAttrAsBoolean("isCustomMainUnit", false);
				this.axisData.isCustomSecUnit = reader.getAttrAsBoolean("isCustomSecUnit", false);
				String mainUnit = null;
				if ((mainUnit = reader.getAttrAsString("mainUnit", null)) != null) {
					this.axisData.mainUnit = new Formula(mainUnit);
				}
				String secUnit = null;
				if ((secUnit = reader.getAttrAsString("secUnit", null)) != null) {
					this.axisData.secUnit = new Formula(secUnit);
				}
			} else if ("AxisLine".equals(tagName)) {
				this.setAxisStyle(reader.getAttrAsInt("style", 1));
				this.lineColor = reader.getAttrAsColor("color", new Color(176, 176, 176));
			} else if (tagName.equals("AxisLineBackground")) {// 坐标线背景的样式
				// Reads the nested Background and keeps only the color of a ColorBackground; any
				// other background type leaves the line color unchanged.
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("Background")) {
							Background background = BaseXMLUtils.readBackground(reader);
							if (background instanceof ColorBackground) {
								Axis.this.lineColor = ((ColorBackground) background).getColor();
							}
						}
					}
				});
			} else if ("MainGridLine".equals(tagName)) {
				this.setMainGridStyle(reader.getAttrAsInt("style", 0));
				this.setMainGridColor(reader.getAttrAsColor("color", null));
			} else if (tagName.equals("MainGridBackground")) {// 主要网格背景属性
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("Background")) {
							Background background = BaseXMLUtils.readBackground(reader);
							if (background instanceof ColorBackground) {
								ColorBackground colorBg = (ColorBackground)background;
								Axis.this.setMainGridColor(colorBg.getColor());
							}
						}
					}
					
				});
			} else if ("SecGridLine".equals(tagName)) {
				this.setSecondGridStyle(reader.getAttrAsInt("style", 0));
				this.setSecondGridColor(reader.getAttrAsColor("color", null));
			} else if (tagName.equals("SecondGridBackground")) {// 次要网格背景属性
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.getTagName().equals("Background")) {
							Background background = BaseXMLUtils.readBackground(reader);
							if (background instanceof ColorBackground) {
								Axis.this.setSecondGridColor(((ColorBackground) background).getColor());
							}
						}
					}
				});
			} else if (tagName.equals("AxisShow")) {
				// Only a false value changes anything, and it maps a hidden axis to line style 0.
				boolean axisShow = reader.getAttrAsBoolean("axisShow", true);
				if (!axisShow) {
					this.setAxisStyle(0);
				}
			} else if (tagName.equals("AxisLabelPosition")) {
				// Any value other than LABEL_NONE shows labels, so both a missing attribute (3)
				// and other nonzero values turn labels on.
				this.setShowAxisLabel(reader.getAttrAsInt("value", LABEL_AROUND) != LABEL_NONE);
			} else if (tagName.equals("TickLine")) {
				// A zero length or zero stroke forces tick type 0 whatever type is stored;
				// otherwise the main type defaults to 2.
				if (reader.getAttrAsInt("len", 8) == 0 || reader.getAttrAsFloat("mainStroke", 1) == 0 ) {
				  this.setTickMarkType(0);
				} else {
					this.setTickMarkType(reader.getAttrAsInt("type", 2));
				}
				
				// secLen defaults to 0, so a TickLine without secLen always turns secondary ticks
				// off.
				if (reader.getAttrAsInt("secLen", 0) == 0 || reader.getAttrAsFloat("secStroke", 1) == 0) {
				  this.setSecTickMarkType(0);
				} else {
					this.setSecTickMarkType(reader.getAttrAsInt("secType", 1));
				}
			}
		}
	}

    /**
     * Writes child tags that readXML maps back to the same settings. AxisRange is always written,
     * even with no attributes, and carries min and max only when custom and non-null; unit
     * formulas are written whatever their flags; null colors are left out, so on reading, grid
     * colors come back null and the line color comes back as the default gray.
     */
    public void writeXML(XMLPrintWriter writer) {
    	if (this.getTitle()!=null) {
    		this.getTitle().writeXML(writer);
    	}

    	writer.startTAG("newAxisAttr");
    	writer.attr("isShowAxisLabel", this.axisData.isShowAxisLabel);
    	writer.end();

    	writer.startTAG("AxisLineStyle").
    	attr("AxisStyle", this.getAxisStyle()).
    	attr("MainGridStyle", this.getMainGridStyle()).
    	attr("SecondGridStyle", this.getSecondGridStyle()).
    	end();
    	
    	writer.startTAG("newLineColor");
    	if(this.getMainGridColor() != null){
    		writer.attr("mainGridColor", this.getMainGridColor().getRGB());
        }
    	if(this.getSecondGridColor() != null){
    		writer.attr("secondGridColor", this.getSecondGridColor().getRGB()); 
        }
        if(lineColor!=null){
            writer.attr("lineColor", lineColor.getRGB());
        }
        writer.end();

        writer.startTAG("AxisPosition").attr("value", this.getPosition()).end();

    	writer.startTAG("TickLine201106").
    		attr("type", this.getTickMarkType()).
    		attr("secType", this.getSecTickMarkType()).
    		end();
    	
    	writer.startTAG("ArrowShow").attr("arrowShow", this.isArrowShow()).end();
    	
    	if(this.getTextAttr()!=null) {
    		this.getTextAttr().writeXML(writer);
        }	

    	if(this.getFormat()!=null){
    		BaseXMLUtils.writeFormat(writer, this.getFormat());
        }
    	
    	if(this.getLabelNumber() != null) {
    		// Stores the label-count formula as text, which readXML wraps in a new Formula.
    		writer.startTAG("AxisLabelCount").attr("value", this.getLabelNumber().toString()).end();
    	}
    	
    	writer.startTAG("AxisRange");
    	if (this.isCustomMinValue() && this.getMinValue() != null) {
    		writer.attr("minValue", this.getMinValue().toString());
    	}
    	if (this.isCustomMaxValue() && this.getMaxValue() != null) {
    		writer.attr("maxValue", this.getMaxValue().toString());
    	}
    	writer.end();
    	
    	writer.startTAG("AxisUnit201106").
    		attr("isCustomMainUnit", this.axisData.isCustomMainUnit).
    		attr("isCustomSecUnit", this.axisData.isCustomSecUnit);
    	if(this.axisData.mainUnit != null){
    		writer.attr("mainUnit", this.axisData.mainUnit.toString());
        }
    	if(this.axisData.secUnit != null){
    		writer.attr("secUnit", this.axisData.secUnit.toString());
        }
    	writer.end();
    	
    	writer.startTAG("ZoomAxisAttr").attr("isZoom", this.isZoom()).end();
    }

    /**
     * Compares the persisted settings of both axes, mixing getters with direct reads of the other
     * object's axisData and lineColor fields; nullable values go through ComparatorUtils.equals,
     * and flags and styles use ==.
     */
    public boolean equals(Object obj) {
        return obj instanceof Axis
                && ComparatorUtils.equals(((Axis)obj).getMainGridColor(), this.getMainGridColor())
                && ComparatorUtils.equals(((Axis)obj).getSecondGridColor(), this.getSecondGridColor())
                && ((Axis)obj).getSecondGridStyle() == this.getSecondGridStyle()
                && ((Axis)obj).getMainGridStyle() == this.getMainGridStyle()
                && ((Axis)obj).getAxisStyle() == this.getAxisStyle()
                && ComparatorUtils.equals(((Axis)obj).lineColor, this.lineColor)
                && ComparatorUtils.equals(((Axis)obj).getTitle(), this.getTitle())
                && ((Axis)obj).getPosition() == this.getPosition()
                && ((Axis)obj).getSecTickMarkType() == this.getSecTickMarkType()
                && ((Axis)obj).getTickMarkType() == this.getTickMarkType()
                && ComparatorUtils.equals(((Axis)obj).getTextAttr(), this.getTextAttr())
                && ComparatorUtils.equals(((Axis)obj).getFormat(), this.getFormat())
                && ComparatorUtils.equals(((Axis)obj).getLabelNumber(), this.getLabelNumber())
                && ((Axis)obj).isShowAxisLabel() == this.isShowAxisLabel()
                && ((Axis)obj).isArrowShow() == this.isArrowShow()
                && ((Axis)obj).isCustomMinValue() == this.isCustomMinValue()
                && ComparatorUtils.equals(((Axis)obj).getMinValue(), this.getMinValue())
                && ((Axis)obj).isCustomMaxValue() == this.isCustomMaxValue()
                && ComparatorUtils.equals(((Axis)obj).getMaxValue(), this.getMaxValue())
                && ((Axis)obj).axisData.isCustomMainUnit == this.axisData.isCustomMainUnit
                && ComparatorUtils.equals(((Axis)obj).axisData.mainUnit, this.axisData.mainUnit)
                && ((Axis)obj).axisData.isCustomSecUnit == this.axisData.isCustomSecUnit
                && ComparatorUtils.equals(((Axis)obj).getSecUnit(), this.getSecUnit())
                && ((Axis)obj).isZoom == this.isZoom;
    }
    
    /**
     * 坐标轴的属性.
     */
    protected AxisData axisData = new AxisData();
}

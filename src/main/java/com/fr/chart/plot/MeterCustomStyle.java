/*
 * Holds the four colours of a user-customised meter style on top of MeterStyle and carries them
 * through XML and JSON. writeXML wraps the parent's attributes and a MeterCustomAttr element in
 * one MeterCustomStyle element. In MeterCustomAttr each non-null colour is stored as an RGB
 * integer. readXML restores the colours and uses fallback defaults for absent attributes. These
 * defaults differ from the values the fields start with.
 */
package com.fr.chart.plot;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * 仪表盘样式. 仪表盘自定义属性
 */
public class MeterCustomStyle extends MeterStyle {
	
	private static final long serialVersionUID = -2998673876776080292L;

	public static final String XML_TAG = "MeterCustomStyle";
	
	/**
	 * Fallbacks used by readXML when an attribute is missing. For example, a missing borderColor
	 * reads back as BC (3,129,204), not the initial (66,111,179).
	 */
	public static final Color BC = new Color(3, 129, 204);
	public static final Color BackColor = Color.blue;
	public static final Color ArrowC = Color.white;
	public static final Color TickC = new Color(85, 85, 85);
	
	/**
	 * Initial colours of a newly built style; they apply until readXML or a setter changes them.
	 */
	private Color tickColor = new Color(85, 85, 85); 		//仪表盘刻度颜色
	private Color borderColor = new Color(66, 111, 179);		//仪表盘边框颜色
	private Color backgroundColor = new Color(255, 255, 255); 	//仪表盘背景颜色
	private Color arrowColor = new Color(128, 128, 128);		//仪表盘指针颜色

	/**
	 * Always true for this subclass.
	 */
	public boolean isCustomMeter(){
		return true;
	}
	
	public void setTickColor(Color tickColor){
		this.tickColor = tickColor;
	}
	
	public Color getTickColor(){
		return this.tickColor;
	}
	
	public void setBorderColor(Color borderColor){
		this.borderColor = borderColor;
	}
	
	public Color getBorderColor(){
		return this.borderColor;
	}
	
	public void setBackgroundColor(Color backgroundColor){
		this.backgroundColor = backgroundColor;
	}
	
	public Color getBackgroundColor(){
		return this.backgroundColor;
	}
	
	public void setArrowColor(Color arrowColor){
		this.arrowColor = arrowColor;
	}
	
	public Color getArrowColor(){
		return this.arrowColor;
	}
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);	
		writerAttr(writer); //写父类的属性
		
		writer.startTAG("MeterCustomAttr");
			// A null colour is left out of the XML and so reads back as the fallback default.
			if(arrowColor != null){
		 		writer.attr("arrowColor", arrowColor.getRGB());
		 	}
			if(tickColor != null){
				writer.attr("tickColor", tickColor.getRGB());
			}
			if(backgroundColor != null){
				writer.attr("backgroundColor", backgroundColor.getRGB());
			}
			if(borderColor != null){
				writer.attr("borderColor", borderColor.getRGB());
			}
		writer.end();
		
		writer.end();
	}
	
	@Override
	public void readXML(XMLableReader reader) {
		// The parent reads its own child tags first; only MeterCustomAttr is handled here.
		super.readXML(reader);
		
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			
			if("MeterCustomAttr".equals(tagName)){
				setArrowColor(reader.getAttrAsColor("arrowColor", ArrowC));
				// The tick fallback is (105,105,105), neither TickC nor the initial tickColor.
				setTickColor(reader.getAttrAsColor("tickColor", new Color(105, 105, 105)));
				setBackgroundColor(reader.getAttrAsColor("backgroundColor", BackColor));
				setBorderColor(reader.getAttrAsColor("borderColor", BC));
			}
		}
		
	}
	
	/**
	 * All four colours must match, and so must the parent's fields.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof MeterCustomStyle)
			&& ComparatorUtils.equals(((MeterCustomStyle)obj).arrowColor, this.arrowColor)
			&& ComparatorUtils.equals(((MeterCustomStyle)obj).tickColor, this.tickColor)
			&& ComparatorUtils.equals(((MeterCustomStyle)obj).backgroundColor, this.backgroundColor)
			&& ComparatorUtils.equals(((MeterCustomStyle)obj).borderColor, this.borderColor)
			&& super.equals(obj);
	}

	/**
	 * Adds the four colours as CSS colour strings to the parent's JSON.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("borderColor", Utils.javaColorToCSSColor(borderColor));
		jo.put("backgroundColor", Utils.javaColorToCSSColor(backgroundColor));
		jo.put("arrowColor", Utils.javaColorToCSSColor(arrowColor));
		jo.put("tickColor", Utils.javaColorToCSSColor(tickColor));
		return jo;
	}

    /**
     * The XML tag doubles as the style type name.
     */
    public String getMeterStyleType(){
        return XML_TAG;
    }
}

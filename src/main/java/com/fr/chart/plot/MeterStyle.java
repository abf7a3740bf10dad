package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The style of a meter (a gauge): the range of values its dial shows and their unit. Written as a
 * MeterStyle element holding a MeterAttr element (writerAttr), which the styles built on it
 * write in their own element.
 */
public class MeterStyle implements XMLable {
	/**
	 * This is both the element name and the type that getMeterStyleType reports.
	 */
	public static final String XML_TAG = "MeterStyle";

	private double startValue = 0;
	private double endValue = 100;
	private String units = "";

	/**
	 * The plain style. toJSONObject reports it as not custom.
	 */
	public boolean isCustomMeter() {
		return false;
	}

	public String getMeterStyleType() {
		return XML_TAG;
	}

	/**
	 * Writes this style's own attributes, as a MeterAttr element.
	 */
	public void writerAttr(XMLPrintWriter writer) {
		// Values are written as strings, e.g. 100 as "100.0". readXML parses them back with
		// Double.parseDouble to the same double.
		writer.startTAG("MeterAttr").attr("startValue", String.valueOf(startValue)).attr("endValue", String.valueOf(endValue))
				.attr("units", units).end();
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// The attributes sit in a MeterAttr child, which readXML looks for.
		writerAttr(writer);
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "MeterAttr".equals(reader.getTagName())) {
			// Missing attributes fall back to 0, 100 and "". A value that is not a number makes
			// Double.parseDouble throw NumberFormatException.
			startValue = Double.parseDouble(reader.getAttrAsString("startValue", "0"));
			endValue = Double.parseDouble(reader.getAttrAsString("endValue", "100"));
			units = reader.getAttrAsString("units", "");
		}
	}

	/**
	 * @return {type, isCustom, startValue, endValue, units}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Taken from getMeterStyleType, so a style that overrides it reports its own type.
		jo.put("type", getMeterStyleType());
		jo.put("isCustom", isCustomMeter());
		jo.put("startValue", startValue);
		jo.put("endValue", endValue);
		jo.put("units", units);
		return jo;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof MeterStyle && ((MeterStyle) o).startValue == startValue && ((MeterStyle) o).endValue == endValue
				&& ComparatorUtils.equals(((MeterStyle) o).units, units);
	}
}

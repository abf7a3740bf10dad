package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.util.Utils;

import java.text.Format;

/**
 * What the label (or tooltip) of a point says and how: a text in which ${SERIES}, ${CATEGORY},
 * ${VALUE} and ${PERCENT} stand for the point's and ${BR} for a line break, the formats of the
 * value and the percentage, the font, where the label sits (6: outside a pie) and whether a lead
 * line joins it to its slice. An empty text gives no label.
 */
public class AttrContents implements DataSeriesCondition {
	/**
	 * The position of a label outside its pie.
	 */
	public static final int OUTSIDE = 6;

	/**
	 * An empty text gives an empty result from createText, and so no label.
	 */
	private String seriesLabel = "";
	private Format format;
	private Format percentFormat;
	private TextAttr textAttr = new TextAttr();
	private int position = 0;
	private boolean showGuidLine = false;

	public AttrContents() {
	}

	public AttrContents(String seriesLabel) {
		this.seriesLabel = seriesLabel;
	}

	public String getSeriesLabel() {
		return seriesLabel;
	}

	public void setSeriesLabel(String seriesLabel) {
		this.seriesLabel = seriesLabel;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public void setPercentFormat(Format percentFormat) {
		this.percentFormat = percentFormat;
	}

	public TextAttr getTextAttr() {
		return textAttr;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isShowGuidLine() {
		return showGuidLine;
	}

	/**
	 * @return the text with the point's series, category, value and percentage in place, ${BR}
	 * given as the line break
	 */
	public String createText(DataPoint dp, String lineBreak) {
		// A null text gives the same empty result as an empty one.
		if (seriesLabel == null) {
			return "";
		}
		double v = dp.getValue();
		// Without a format, a whole number below 1e15 in size is shown without ".0": 12.0 gives
		// "12". Anything else uses Double's own form: 12.5 gives "12.5", and 1e20 gives "1.0E20".
		// The bound keeps the cast to long exact.
		String value = format != null ? format.format(v) : v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
		// Without a percent format, the raw double is shown, so 0.25 gives "0.25", not "25%".
		String percent = percentFormat == null ? String.valueOf(dp.getPercentValue()) : percentFormat.format(dp.getPercentValue());
		// Each placeholder is replaced everywhere it appears. ${BR} becomes whatever line break
		// the caller's output needs.
		return seriesLabel.replace("${SERIES}", Utils.objectToString(dp.getSeriesName()))
				.replace("${CATEGORY}", Utils.objectToString(dp.getCategoryName())).replace("${VALUE}", value)
				.replace("${PERCENT}", percent).replace("${BR}", lineBreak);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// All three attributes are read together. Any that is missing takes the same value as
			// the field's default.
			seriesLabel = reader.getAttrAsString("seriesLabel", "");
			position = reader.getAttrAsInt("position", 0);
			showGuidLine = reader.getAttrAsBoolean("showGuidLine", false);
		} else if ("Format".equals(reader.getTagName())) {
			format = BaseXMLUtils.readFormat(reader);
		} else if ("PercentFormat".equals(reader.getTagName())) {
			// The percent format is wrapped in a PercentFormat element, so it is not read as the
			// value's Format.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode() && "Format".equals(child.getTagName())) {
						percentFormat = BaseXMLUtils.readFormat(child);
					}
				}
			});
		} else if ("TextAttr".equals(reader.getTagName())) {
			// The read TextAttr replaces the current one outright.
			textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrContents").attr("seriesLabel", seriesLabel).attr("position", position).attr("showGuidLine", showGuidLine);
		BaseXMLUtils.writeFormat(writer, format);
		// The percent format is written only when set, inside PercentFormat, to match readXML.
		if (percentFormat != null) {
			writer.startTAG("PercentFormat");
			BaseXMLUtils.writeFormat(writer, percentFormat);
			writer.end();
		}
		textAttr.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		AttrContents cloned = (AttrContents) super.clone();
		// textAttr is copied, so changing the clone's font leaves this one alone. The two formats
		// stay shared.
		cloned.textAttr = (TextAttr) textAttr.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AttrContents)) {
			return false;
		}
		AttrContents other = (AttrContents) o;
		return ComparatorUtils.equals(other.seriesLabel, seriesLabel) && ComparatorUtils.equals(other.format, format)
				&& ComparatorUtils.equals(other.percentFormat, percentFormat) && ComparatorUtils.equals(other.textAttr, textAttr)
				&& other.position == position && other.showGuidLine == showGuidLine;
	}
}

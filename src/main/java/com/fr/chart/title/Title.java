package com.fr.chart.title;

import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;
import com.fr.script.Calculator;
import com.fr.util.Utils;

/**
 * The title of a chart or of an axis: a text or a formula, its font, and whether it is shown.
 * Written as a Title element with its text as an O element.
 */
public class Title implements XMLable {
	/**
	 * The text is a plain value or a Formula. Only a Formula is worked out by dealFormula.
	 */
	private Object textObject = "";
	private TextAttr textAttr = new TextAttr();
	private boolean titleVisible = true;

	public Title() {
	}

	public Title(Object textObject) {
		this.textObject = textObject;
	}

	public boolean getTitleVisble() {
		return titleVisible;
	}

	/**
	 * @return the text to show: a formula's result once worked out
	 */
	public String getText() {
		// A formula shows the result that dealFormula worked out, not the formula itself.
		return Utils.objectToString(textObject instanceof Formula ? ((Formula) textObject).getResult() : textObject);
	}

	/**
	 * @return a glyph of the title's text in its font
	 */
	public RotatedTextGlyph createGlyph4AxisTitle() {
		return new RotatedTextGlyph(getText(), textAttr);
	}

	public void dealFormula(Calculator calculator) {
		if (textObject instanceof Formula) {
			Utils.dealFormulaValue((Formula) textObject, calculator);
		}
	}

	public void modFormulaString(MOD_COLUMN_ROW columnRow) {
		if (textObject instanceof Formula) {
			((Formula) textObject).modColumnRow(columnRow);
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Visibility comes from the attribute and is true when it is absent, matching a new
			// Title.
			titleVisible = reader.getAttrAsBoolean("visible", true);
		} else if ("O".equals(reader.getTagName())) {
			// The text is read back from the O element that BaseXMLUtils.writeObject writes.
			textObject = BaseXMLUtils.readObject(reader);
		} else if ("TextAttr".equals(reader.getTagName())) {
			textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Title").attr("visible", titleVisible);
		// This writes the O element that readXML expects, then the font.
		BaseXMLUtils.writeObject(writer, textObject);
		textAttr.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		Title cloned = (Title) super.clone();
		// Only a formula is copied. Any other text object is shared with the clone.
		if (textObject instanceof Formula) {
			cloned.textObject = ((Formula) textObject).clone();
		}
		cloned.textAttr = (TextAttr) textAttr.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof Title && ComparatorUtils.equals(((Title) o).textObject, textObject)
				&& ComparatorUtils.equals(((Title) o).textAttr, textAttr) && ((Title) o).titleVisible == titleVisible;
	}
}

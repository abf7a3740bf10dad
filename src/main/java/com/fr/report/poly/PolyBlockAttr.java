package com.fr.report.poly;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * The attributes of a block of a poly sheet: whether its width and its height stay as set rather
 * than growing with its content, and the title a BI widget's block shows above it (its text, height
 * in pixels and style).
 */
public class PolyBlockAttr implements XMLable {
	private boolean freezeWidth;
	private boolean freezeHeight;
	private String blockTitle;
	private int blockTitleHeight;
	private Style blockTitleStyle = Style.DEFAULT_STYLE;

	public boolean isFreezeWidth() {
		return freezeWidth;
	}

	public boolean isFreezeHeight() {
		return freezeHeight;
	}

	public void setFreezeWidth(boolean freezeWidth) {
		this.freezeWidth = freezeWidth;
	}

	public void setFreezeHeight(boolean freezeHeight) {
		this.freezeHeight = freezeHeight;
	}

	public String getBlockTitle() {
		return blockTitle;
	}

	public void setBlockTitle(String blockTitle) {
		this.blockTitle = blockTitle;
	}

	public int getBlockTitleHeight() {
		return blockTitleHeight;
	}

	public void setBlockTitleHeight(int blockTitleHeight) {
		this.blockTitleHeight = blockTitleHeight;
	}

	public Style getBlockTitleStyle() {
		return blockTitleStyle;
	}

	public void setBlockTitleStyle(Style blockTitleStyle) {
		this.blockTitleStyle = blockTitleStyle;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			freezeWidth = reader.getAttrAsBoolean("freezeWidth", false);
			freezeHeight = reader.getAttrAsBoolean("freezeHeight", false);
			blockTitle = reader.getAttrAsString("blockTitle", null);
			blockTitleHeight = reader.getAttrAsInt("blockTitleHeight", 0);
		} else if ("Style".equals(reader.getTagName())) {
			final Style read = new Style();
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader styleReader) {
					read.readXML(styleReader);
				}
			});
			blockTitleStyle = read;
		}
	}

	/**
	 * Writes the attributes into the element the block opened for them (PolyBlockAttr), and the
	 * title's style inside it.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("freezeWidth", freezeWidth).attr("freezeHeight", freezeHeight).attr("blockTitle", blockTitle);
		if (blockTitleHeight != 0) {
			writer.attr("blockTitleHeight", blockTitleHeight);
		}
		if (!Style.DEFAULT_STYLE.equals(blockTitleStyle)) {
			blockTitleStyle.writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

/*
 * Holds a report's paper setting and default shrink-to-fit mode, and moves them to and from XML.
 * The mode is an attribute of the ReportSettings tag, and the paper is a nested PaperSetting
 * element. equals compares both fields.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.page.PaperSetting;

/**
 * The settings of a report: its paper and how its cells fit their content by default
 * (shrinkToFitMode, as a cell's adjustMode: 0 none, 1 row height, 2 column width).
 */
public class ReportSettings implements XMLable {
	private PaperSetting paperSetting = new PaperSetting();
	private int shrinkToFitMode = 0;

	public PaperSetting getPaperSetting() {
		return paperSetting;
	}

	public int getShrinkToFitMode() {
		return shrinkToFitMode;
	}

	public void readXML(XMLableReader reader) {
		// An attribute call sets only the mode, 0 when absent; the paper is replaced only when a
		// PaperSetting element arrives.
		if (reader.isAttr()) {
			shrinkToFitMode = reader.getAttrAsInt("shrinkToFitMode", 0);
		} else if ("PaperSetting".equals(reader.getTagName())) {
			paperSetting = new PaperSetting();
			reader.readXMLObject(paperSetting);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ReportSettings").attr("shrinkToFitMode", shrinkToFitMode);
		paperSetting.writeXML(writer);
		writer.end();
	}

	public boolean equals(Object o) {
		return o instanceof ReportSettings && ((ReportSettings) o).shrinkToFitMode == shrinkToFitMode && ((ReportSettings) o).paperSetting.equals(paperSetting);
	}

	public int hashCode() {
		// Hashing on the paper alone agrees with equals, since equal settings always have equal
		// papers.
		return paperSetting.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		ReportSettings cloned = (ReportSettings) super.clone();
		// The clone gets its own cloned PaperSetting rather than sharing the original's.
		cloned.paperSetting = (PaperSetting) paperSetting.clone();
		return cloned;
	}
}

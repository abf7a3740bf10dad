/*
 * Holds a cell's display settings and keeps them in one CellGUIAttr XML tag, where readXML and
 * writeXML use the same attribute names and defaults. DEFAULT_CELLGUIATTR is a single shared
 * instance built with the field defaults.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell is shown: how it fits its content (adjustMode: 0 none, 1 row height, 2 column width,
 * 3 as the report says), its tooltip, whether it is printed and shown, and whether its value shows
 * as HTML, as an image or as a file to download (by its file name).
 */
public class CellGUIAttr implements XMLable {
	/**
	 * Built with the defaults below; every holder of this constant shares the one object.
	 */
	public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

	/**
	 * 3 is the default adjust mode, the same default readXML uses when the attribute is missing.
	 */
	private int adjustMode = 3;
	private String tooltipText;
	private boolean printContent = true;
	private boolean previewContent = true;
	private boolean showAsHTML = false;
	private boolean showAsImage = false;
	private boolean showAsDownload = false;
	private String fileName;

	public int getAdjustMode() {
		return adjustMode;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public boolean isPreviewContent() {
		return previewContent;
	}

	public boolean isShowAsHTML() {
		return showAsHTML;
	}

	public boolean isShowAsImage() {
		return showAsImage;
	}

	public boolean isShowAsDownload() {
		return showAsDownload;
	}

	public String getFileName() {
		return fileName;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			adjustMode = reader.getAttrAsInt("adjustmode", 3);
			tooltipText = reader.getAttrAsString("tooltipText", null);
			printContent = reader.getAttrAsBoolean("printContent", true);
			previewContent = reader.getAttrAsBoolean("previewContent", true);
			showAsHTML = reader.getAttrAsBoolean("showAsHTML", false);
			showAsImage = reader.getAttrAsBoolean("showAsImage", false);
			showAsDownload = reader.getAttrAsBoolean("showAsDownload", false);
			fileName = reader.getAttrAsString("fileName", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// adjustmode and tooltipText are always written. The flags are written only when they
		// differ from their defaults, which readXML restores when they are absent.
		writer.startTAG("CellGUIAttr").attr("adjustmode", adjustMode).attr("tooltipText", tooltipText);
		if (!printContent) {
			writer.attr("printContent", false);
		}
		if (!previewContent) {
			writer.attr("previewContent", false);
		}
		if (showAsHTML) {
			writer.attr("showAsHTML", true);
		}
		if (showAsImage) {
			writer.attr("showAsImage", true);
		}
		if (showAsDownload) {
			// fileName goes out only together with showAsDownload, so the XML keeps a file name
			// only for download cells.
			writer.attr("showAsDownload", true).attr("fileName", fileName);
		}
		writer.end();
	}

	public boolean equals(Object o) {
		// All eight fields take part, with the text ones compared through ComparatorUtils so that
		// null values compare too.
		return o instanceof CellGUIAttr && ((CellGUIAttr) o).adjustMode == adjustMode && ((CellGUIAttr) o).printContent == printContent
				&& ((CellGUIAttr) o).previewContent == previewContent && ((CellGUIAttr) o).showAsHTML == showAsHTML
				&& ((CellGUIAttr) o).showAsImage == showAsImage && ((CellGUIAttr) o).showAsDownload == showAsDownload
				&& com.fr.base.core.ComparatorUtils.equals(((CellGUIAttr) o).fileName, fileName) && com.fr.base.core.ComparatorUtils.equals(((CellGUIAttr) o).tooltipText, tooltipText);
	}

	public int hashCode() {
		// Hashing adjustMode alone stays consistent with equals, since equal attrs always share
		// it.
		return adjustMode;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

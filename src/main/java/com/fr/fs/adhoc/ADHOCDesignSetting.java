package com.fr.fs.adhoc;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The design of a self-service report, as the analysis page gives it: {viewname (the data set),
 * columns, ...}, kept in its .ads file as the text of a ReportSetting element.
 */
public class ADHOCDesignSetting implements XMLable {
	/**
	 * An empty JSON object until set.
	 */
	private String reportSetting = "{}";

	public ADHOCDesignSetting() {
	}

	public ADHOCDesignSetting(String reportSetting) {
		// Kept in the form JSONObject prints it back, not as given.
		this.reportSetting = new JSONObject(reportSetting).toString();
	}

	public JSONObject getReportSetting() {
		// A new object on each call; changes made to it are not kept in this setting.
		return new JSONObject(reportSetting);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "ReportSetting".equals(reader.getTagName())) {
			// Stored as read, not parsed, unlike the constructor's text.
			reportSetting = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ADHOCDesignSetting").startTAG("ReportSetting").textNode(reportSetting).end().end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

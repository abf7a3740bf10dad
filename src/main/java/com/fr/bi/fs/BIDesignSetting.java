package com.fr.bi.fs;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The design of a BI report, as the design page gives it (its widgets and filter), kept in its
 * .fbi file as the text of a ReportSetting element.
 */
public class BIDesignSetting implements XMLable {
	private String reportSetting = "{}";

	/**
	 * Starts as the empty design "{}".
	 */
	public BIDesignSetting() {
	}

	public BIDesignSetting(String reportSetting) {
		// The text is parsed and then written back out, so it is kept as normalized JSON. Text
		// that is not valid JSON throws here.
		this.reportSetting = new JSONObject(reportSetting).toString();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "ReportSetting".equals(reader.getTagName())) {
			// Text read from XML is kept exactly as written, without being parsed.
			reportSetting = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The writer opens its own BIDesignSetting element around ReportSetting.
		writer.startTAG("BIDesignSetting").startTAG("ReportSetting").textNode(reportSetting).end().end();
	}

	public Object clone() throws CloneNotSupportedException {
		// The only field is an immutable String, so a shallow copy is enough.
		return super.clone();
	}
}

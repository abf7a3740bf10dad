/*
 * Holds a report's headers and footers in two maps keyed by page type, plus its ReportSettings,
 * and moves them to and from XML. readXML handles one child node per call and fills whichever part
 * the tag names. writeXML emits the settings first, then each header and each footer in its own
 * tag carrying its page type. clone builds new maps holding cloned entries.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.main.headerfooter.ReportHF;

import java.util.Map;
import java.util.TreeMap;

/**
 * The attributes of a report beside its grid: its page headers and footers, by the kind of page
 * (reportPageType), and its settings.
 */
public class ReportAttrSet implements XMLable {
	/**
	 * A TreeMap keeps page types in ascending order, so writeXML emits headers and footers sorted
	 * by type.
	 */
	private Map<Integer, ReportHF> headers = new TreeMap<Integer, ReportHF>();
	private Map<Integer, ReportHF> footers = new TreeMap<Integer, ReportHF>();
	private ReportSettings reportSettings;

	public ReportHF getHeader(int type) {
		return headers.get(type);
	}

	public void setHeader(int type, ReportHF header) {
		headers.put(type, header);
	}

	public ReportHF getFooter(int type) {
		return footers.get(type);
	}

	public void setFooter(int type, ReportHF footer) {
		footers.put(type, footer);
	}

	public ReportSettings getReportSettings() {
		return reportSettings;
	}

	public void setReportSettings(ReportSettings reportSettings) {
		this.reportSettings = reportSettings;
	}

	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if ("ReportSettings".equals(tagName)) {
			reportSettings = new ReportSettings();
			reader.readXMLObject(reportSettings);
		} else if ("Header".equals(tagName) || "Footer".equals(tagName)) {
			ReportHF hf = new ReportHF();
			// The key is the element's reportPageType attribute, 0 when absent; a later element of
			// the same type replaces the earlier one.
			hf.readXML(reader);
			("Header".equals(tagName) ? headers : footers).put(reader.getAttrAsInt("reportPageType", 0), hf);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ReportAttrSet");
		// Settings stay null until set or read, and are then left out of the output.
		if (reportSettings != null) {
			reportSettings.writeXML(writer);
		}
		writeHF(writer, "Header", headers);
		writeHF(writer, "Footer", footers);
		writer.end();
	}

	private static void writeHF(XMLPrintWriter writer, String tag, Map<Integer, ReportHF> hfs) {
		for (Map.Entry<Integer, ReportHF> entry : hfs.entrySet()) {
			writer.startTAG(tag).attr("reportPageType", entry.getKey());
			entry.getValue().writeXML(writer);
			writer.end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ReportAttrSet cloned = (ReportAttrSet) super.clone();
		// super.clone would leave the clone sharing these maps, so headers set on the clone would
		// also change the original.
		cloned.headers = new TreeMap<Integer, ReportHF>();
		for (Map.Entry<Integer, ReportHF> entry : headers.entrySet()) {
			cloned.headers.put(entry.getKey(), (ReportHF) entry.getValue().clone());
		}
		cloned.footers = new TreeMap<Integer, ReportHF>();
		for (Map.Entry<Integer, ReportHF> entry : footers.entrySet()) {
			cloned.footers.put(entry.getKey(), (ReportHF) entry.getValue().clone());
		}
		cloned.reportSettings = reportSettings == null ? null : (ReportSettings) reportSettings.clone();
		return cloned;
	}
}

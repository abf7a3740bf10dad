package com.fr.fs.adhoc;

import com.fr.base.xml.XMLPrintWriter;

import java.io.OutputStream;

/**
 * The design of a self-service report, saved as an .ads file.
 */
public class ADHOCDesignReport extends ADHOCFile {
	private final ADHOCDesignSetting setting;

	public ADHOCDesignReport(ADHOCDesignSetting setting) {
		this.setting = setting;
	}

	public String getSuffix() {
		return ".ads";
	}

	protected void save(OutputStream out) throws Exception {
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		setting.writeXML(writer);
		// Flushed so the XML reaches the stream, which writeFile closes; save itself leaves it
		// open.
		writer.flush();
	}
}

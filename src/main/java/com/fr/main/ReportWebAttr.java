package com.fr.main;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The web settings of a workbook: how long, in milliseconds, a result kept in the report cache
 * stays valid (0: as long as the cache keeps it), and whether the page aligns its cells the heavy
 * way (tdHeavy: a table in each cell).
 */
public class ReportWebAttr implements XMLable {
	/**
	 * 0 is both the default and the value for no time limit.
	 */
	private long cacheValidateTime = 0;
	private boolean tdHeavy = false;

	public long getCacheValidateTime() {
		return cacheValidateTime;
	}

	public boolean isTdHeavy() {
		return tdHeavy;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as its default, so a file that leaves both out gives 0 and
			// false.
			cacheValidateTime = reader.getAttrAsLong("cacheValidateTime", 0);
			tdHeavy = reader.getAttrAsBoolean("tdHeavy", false);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// cacheValidateTime is always written. tdHeavy is written only when true, since readXML
		// takes a missing tdHeavy as false.
		writer.startTAG("ReportWebAttr").attr("cacheValidateTime", cacheValidateTime);
		if (tdHeavy) {
			writer.attr("tdHeavy", true);
		}
		writer.end();
	}

	/**
	 * Both fields are primitives, so the shallow copy is complete.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

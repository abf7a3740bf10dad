package com.fr.main;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The web settings of a workbook: how long, in milliseconds, a result kept in the report cache
 * stays valid (0: as long as the cache keeps it).
 */
public class ReportWebAttr implements XMLable {
	private long cacheValidateTime = 0;

	public long getCacheValidateTime() {
		return cacheValidateTime;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			cacheValidateTime = reader.getAttrAsLong("cacheValidateTime", 0);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ReportWebAttr").attr("cacheValidateTime", cacheValidateTime).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

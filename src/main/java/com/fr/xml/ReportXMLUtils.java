package com.fr.xml;

import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

/**
 * XML helpers of the report classes.
 */
public class ReportXMLUtils {

	private ReportXMLUtils() {
	}

	/**
	 * @return the present of the class the current element names
	 */
	public static Present readPresent(XMLableReader reader) {
		return (Present) BaseXMLUtils.readXMLable(reader);
	}
}

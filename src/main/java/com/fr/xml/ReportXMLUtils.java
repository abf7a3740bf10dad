package com.fr.xml;

import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.main.parameter.FormParameterUI;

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
		// The cast throws ClassCastException when the element names a class that is not a Present.
		return (Present) BaseXMLUtils.readXMLable(reader);
	}

	/**
	 * @return the parameter panel of the class the current element names
	 */
	public static FormParameterUI readParameterUI(XMLableReader reader) {
		// The cast throws ClassCastException when the element names a class that is not a
		// FormParameterUI.
		return (FormParameterUI) BaseXMLUtils.readXMLable(reader);
	}
}

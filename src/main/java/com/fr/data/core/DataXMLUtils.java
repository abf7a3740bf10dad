package com.fr.data.core;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;

/**
 * XML helpers of the data classes.
 */
public class DataXMLUtils {

	private DataXMLUtils() {
	}

	/**
	 * @return the dictionary of the class the current element names
	 */
	public static Dictionary readXMLDictionary(XMLableReader reader) {
		// Throws ClassCastException when the element names a class that is not a Dictionary.
		return (Dictionary) BaseXMLUtils.readXMLable(reader);
	}
}

/*
 * A rule that accepts every text and reads and writes nothing in its XML element.
 */
package com.fr.form.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The rule that any value follows.
 */
public class NoneReg extends RegExp {

	public boolean matches(String text) {
		return true;
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
}

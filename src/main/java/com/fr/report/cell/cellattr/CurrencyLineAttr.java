package com.fr.report.cell.cellattr;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell's value is drawn as a currency line: the number of integer and of decimal places.
 */
public class CurrencyLineAttr implements XMLable {
	/**
	 * Public, and read directly by CurrencyLinePresent to size its picture.
	 */
	public int intPart = 9;
	public int deciPart = 3;

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			intPart = reader.getAttrAsInt("intPart", 9);
			deciPart = reader.getAttrAsInt("deciPart", 3);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CurrencyLineAttr").attr("intPart", intPart).attr("deciPart", deciPart).end();
	}

	public boolean equals(Object o) {
		return o instanceof CurrencyLineAttr && ((CurrencyLineAttr) o).intPart == intPart && ((CurrencyLineAttr) o).deciPart == deciPart;
	}

	/**
	 * With the defaults 9 and 3 this is 9 * 31 + 3 = 282.
	 */
	public int hashCode() {
		return intPart * 31 + deciPart;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

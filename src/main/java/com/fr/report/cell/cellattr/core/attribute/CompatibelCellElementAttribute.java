package com.fr.report.cell.cellattr.core.attribute;

import com.fr.base.xml.XMLableReader;

/**
 * The keys that cells of older files wrote as extra attributes (EAttribute).
 */
public class CompatibelCellElementAttribute {
	public static final CellElementAttribute ANALY_FILTERED = new CellElementAttribute("analy_filtered");
	public static final CellElementAttribute ANALY_SELF_FILTERED = new CellElementAttribute("analy_self_filtered");
	/**
	 * Every key readXMLToAttr can return must be listed here.
	 */
	private static final CellElementAttribute[] ALL = {ANALY_FILTERED, ANALY_SELF_FILTERED};

	private CompatibelCellElementAttribute() {
	}

	/**
	 * @return the key the current element (CEA) names in its attribute name, or null
	 */
	public static CellElementAttribute readXMLToAttr(XMLableReader reader) {
		// Only the names in ALL are known; a missing or unknown name returns null.
		String name = reader.getAttrAsString("name", null);
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].getName().equals(name)) {
				return ALL[i];
			}
		}
		return null;
	}
}

/*
 * Shows a value by searching the model and view pairs the dictionary yields for the given
 * calculator. The dictionary is written as a Dictionary element with its class name, and read back
 * from that child.
 */
package com.fr.base.present;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

import java.util.Iterator;

/**
 * Shows a value as the view its dictionary pairs with it; a value the dictionary lacks shows as it
 * is.
 */
public class DictPresent implements Present {
	private Dictionary dictionary;

	public DictPresent() {
	}

	public DictPresent(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Object present(Object value, Calculator calculator) {
		// Pairs are walked in the dictionary's order and the first matching model wins; with pairs
		// (1, "Yes") and (1, "One"), the value 1 shows as "Yes".
		for (Iterator it = dictionary.entrys(calculator); it.hasNext(); ) {
			Dictionary.MV mv = (Dictionary.MV) it.next();
			if (ComparatorUtils.equals(mv.getModel(), value)) {
				return mv.getView();
			}
		}
		return value;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
			dictionary = DataXMLUtils.readXMLDictionary(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
	}

	public boolean equals(Object o) {
		return o instanceof DictPresent && ComparatorUtils.equals(((DictPresent) o).dictionary, dictionary);
	}

	public int hashCode() {
		return dictionary == null ? 0 : dictionary.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		DictPresent cloned = (DictPresent) super.clone();
		// The copy gets its own clone of the dictionary.
		cloned.dictionary = dictionary == null ? null : (Dictionary) dictionary.clone();
		return cloned;
	}
}

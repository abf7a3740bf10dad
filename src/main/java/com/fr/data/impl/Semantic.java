package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names people know a data set's columns by: an alias for a column. In XML one Name element
 * (column, alias) each.
 */
public class Semantic implements XMLable {
	/**
	 * Insertion order is kept, so aliases are written back in the order they were read.
	 */
	private LinkedHashMap<String, String> aliases = new LinkedHashMap<String, String>();

	/**
	 * @return the alias of the column, or null when it has none
	 */
	public Object getSemanticName(String columnName, Calculator calculator) {
		return aliases.get(columnName);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Name".equals(reader.getTagName())) {
			// A repeated column keeps its first place but takes the later alias.
			aliases.put(reader.getAttrAsString("column", null), reader.getAttrAsString("alias", null));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		for (Iterator<Map.Entry<String, String>> it = aliases.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> entry = it.next();
			writer.startTAG("Name").attr("column", entry.getKey()).attr("alias", entry.getValue()).end();
		}
	}

	public boolean equals(Object o) {
		// Map equality ignores order, so the same pairs in any order are equal.
		return o instanceof Semantic && ((Semantic) o).aliases.equals(aliases);
	}

	public int hashCode() {
		return aliases.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		Semantic cloned = (Semantic) super.clone();
		// The clone gets its own map, so changing its aliases leaves this one alone.
		cloned.aliases = new LinkedHashMap<String, String>(aliases);
		return cloned;
	}
}

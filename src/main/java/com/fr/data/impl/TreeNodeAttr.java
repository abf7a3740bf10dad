/*
 * Holds the dictionary that one layer of a tree widget takes its nodes from, read from and written
 * to a Dictionary child element. Two layers are equal when their dictionaries are, and a layer
 * without one hashes to 0.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;

/**
 * A layer of a tree widget: the dictionary its nodes come from.
 */
public class TreeNodeAttr implements XMLable {
	private Dictionary dictionary;

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void readXML(XMLableReader reader) {
		// Attributes and other child elements are passed over, so a layer read with no Dictionary
		// element keeps its dictionary, null for a new one.
		if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
			dictionary = DataXMLUtils.readXMLDictionary(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
	}

	public boolean equals(Object o) {
		return o instanceof TreeNodeAttr && ComparatorUtils.equals(((TreeNodeAttr) o).dictionary, dictionary);
	}

	public int hashCode() {
		return dictionary == null ? 0 : dictionary.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

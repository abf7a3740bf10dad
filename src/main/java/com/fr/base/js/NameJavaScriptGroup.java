/*
 * Keeps a cell's named scripts in order, reads and writes them as XML and moves formula cell
 * references when rows or columns change. Each entry is written as a NameJavaScript element, with
 * no name attribute when the name is null, holding a JavaScript element that carries the script's
 * class name. Reading adds one entry for each such JavaScript child, so order and null names
 * survive a round trip. Equality and hashing go through the list, so they depend on order.
 */
package com.fr.base.js;

import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of a cell: scripts under names.
 */
public class NameJavaScriptGroup implements XMLable {
	private List<NameJavaScript> hyperlinks = new ArrayList<NameJavaScript>();

	public NameJavaScriptGroup() {
	}

	/**
	 * A group of the one script, without name.
	 */
	public NameJavaScriptGroup(JavaScript javaScript) {
		hyperlinks.add(new NameJavaScript(null, javaScript));
	}

	public int size() {
		return hyperlinks.size();
	}

	public NameJavaScript getNameHyperlink(int index) {
		return hyperlinks.get(index);
	}

	/**
	 * Moves the cell references of the formulas among the scripts' parameters by the change of
	 * rows or columns.
	 */
	public void modFormulaString(MOD_COLUMN_ROW mod) {
		for (int i = 0; i < hyperlinks.size(); i++) {
			JavaScript js = hyperlinks.get(i).getJavaScript();
			// A script is null when its class could not be made on reading; such entries are
			// skipped.
			Parameter[] parameters = js == null ? null : js.getParameters();
			for (int j = 0; parameters != null && j < parameters.length; j++) {
				// Only formula values hold cell references; they are changed in place, so nothing
				// is put back into the parameter.
				if (parameters[j].getValue() instanceof Formula) {
					((Formula) parameters[j].getValue()).modColumnRow(mod);
				}
			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The attribute pass empties the list, so reading into a used group replaces its links
			// rather than appending.
			hyperlinks.clear();
		} else if ("NameJavaScript".equals(reader.getTagName())) {
			// Taken from the NameJavaScript element before its children are read, and final so the
			// inner reader can pair it with the script.
			final String name = reader.getAttrAsString("name", null);
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode() && "JavaScript".equals(child.getTagName())) {
						// A script whose class cannot be made comes back null and is still added
						// under its name.
						hyperlinks.add(new NameJavaScript(name, (JavaScript) BaseXMLUtils.readXMLable(child)));
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("NameJavaScriptGroup");
		for (int i = 0; i < hyperlinks.size(); i++) {
			writer.startTAG("NameJavaScript").attr("name", hyperlinks.get(i).getName());
			BaseXMLUtils.writeXMLable(writer, hyperlinks.get(i).getJavaScript(), "JavaScript");
			writer.end();
		}
		writer.end();
	}

	public boolean equals(Object o) {
		return o instanceof NameJavaScriptGroup && ((NameJavaScriptGroup) o).hyperlinks.equals(hyperlinks);
	}

	public int hashCode() {
		return hyperlinks.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		NameJavaScriptGroup cloned = (NameJavaScriptGroup) super.clone();
		// A new list of cloned entries, so adding or removing links in the copy leaves this group
		// alone.
		cloned.hyperlinks = new ArrayList<NameJavaScript>();
		for (int i = 0; i < hyperlinks.size(); i++) {
			cloned.hyperlinks.add((NameJavaScript) hyperlinks.get(i).clone());
		}
		return cloned;
	}
}

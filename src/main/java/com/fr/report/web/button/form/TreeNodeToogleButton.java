package com.fr.report.web.button.form;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;

/**
 * The button of a node of a tree form: it shows and hides the cells of the node's sons, named by
 * the places of their cells (sons="A3,A4").
 */
public class TreeNodeToogleButton extends Widget {
	private String[] sons = new String[0];

	public boolean isEditor() {
		return false;
	}

	public String[] getSons() {
		return sons;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			String list = reader.getAttrAsString("sons", "");
			// An empty or missing attribute gives no sons. Without this check, "".split(",") would
			// give one empty name.
			sons = list.length() == 0 ? new String[0] : list.split(",");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// With no sons the attribute is left out, which reads back as none. A name holding a comma
		// would read back as two.
		if (sons.length > 0) {
			writer.attr("sons", String.join(",", sons));
		}
	}
}

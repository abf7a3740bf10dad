/*
 * Adds the script text to the parameters handled by its parent class; the text is written as a
 * Content element after the parameter elements and read back from that child.
 */
package com.fr.base.js;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Arrays;

/**
 * A script given as its text, run with its parameters as variables.
 */
public class JavaScriptImpl extends JavaScript {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Checked after the parent's pass, which ignores Content children, so one call serves
		// both.
		if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
			content = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (content != null) {
			writer.startTAG("Content").textNode(content).end();
		}
	}

	public boolean equals(Object o) {
		return o instanceof JavaScriptImpl && ComparatorUtils.equals(((JavaScriptImpl) o).content, content)
				&& Arrays.deepEquals(((JavaScriptImpl) o).getParameters(), getParameters());
	}

	public int hashCode() {
		// Uses the text alone, so scripts differing only in parameters share a hash while equals
		// tells them apart.
		return content == null ? 0 : content.hashCode();
	}
}

/*
 * Holds the parameters common to every script kind and reads, writes and copies them; subclasses
 * call these methods first and then handle their own elements. On reading, the attribute pass
 * empties the array and each Parameter child is appended in document order, so reading into a used
 * script replaces its parameters.
 */
package com.fr.base.js;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A script a hyperlink or a widget runs in the browser, with the parameters it is given.
 */
public abstract class JavaScript implements XMLable {
	/**
	 * Starts empty and readXML resets it to empty, so writeXML and clone can loop over it.
	 */
	private Parameter[] parameters = new Parameter[0];

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			parameters = new Parameter[0];
		} else if ("Parameter".equals(reader.getTagName())) {
			List<Parameter> list = new ArrayList<Parameter>(Arrays.asList(parameters));
			list.add(BaseXMLUtils.readParameter(reader));
			parameters = list.toArray(new Parameter[list.size()]);
		}
	}

	/**
	 * Writes the parameters into the element that is open.
	 */
	public void writeXML(XMLPrintWriter writer) {
		for (int i = 0; i < parameters.length; i++) {
			BaseXMLUtils.writeParameter(writer, parameters[i]);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		JavaScript cloned = (JavaScript) super.clone();
		// The copy gets a fresh array of cloned Parameter objects and shares neither with this
		// script.
		cloned.parameters = new Parameter[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			cloned.parameters[i] = (Parameter) parameters[i].clone();
		}
		return cloned;
	}
}

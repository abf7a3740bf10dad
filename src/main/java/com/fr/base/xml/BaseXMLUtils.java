package com.fr.base.xml;

import com.fr.base.Parameter;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * XML helpers shared by the readers and writers.
 */
public class BaseXMLUtils {

	private BaseXMLUtils() {
	}

	/**
	 * @return the bytes kept, Base64-encoded, as the text of the current element; null when it has none
	 */
	public static byte[] readByteArray(XMLableReader reader) {
		String text = reader.getElementValue().trim();
		return text.length() == 0 ? null : Base64.getDecoder().decode(text);
	}

	/**
	 * Writes the bytes, Base64-encoded, as the text of the element that is open.
	 */
	public static void writeByteArray(XMLPrintWriter writer, byte[] bytes) {
		writer.textNode(Base64.getEncoder().encodeToString(bytes));
	}

	/**
	 * @return the parameter of the current element, {@code <Parameter name="...">value</Parameter>}
	 */
	public static Parameter readParameter(XMLableReader reader) {
		return new Parameter(reader.getAttrAsString("name", null), reader.getElementValue());
	}

	/**
	 * @return the parameters of the Parameter elements in the current element
	 */
	public static Parameter[] readParameters(XMLableReader reader) {
		final List<Parameter> parameters = new ArrayList<Parameter>();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader child) {
				if (child.isChildNode() && "Parameter".equals(child.getTagName())) {
					parameters.add(readParameter(child));
				}
			}
		});
		return parameters.toArray(new Parameter[parameters.size()]);
	}
}

package com.fr.base.xml;

import java.util.Base64;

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
}

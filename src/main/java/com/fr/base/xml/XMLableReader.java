package com.fr.base.xml;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an XML document into XMLReadable objects. The document is parsed with the JDK's StAX
 * reader; readXMLObject hands the current element to the object, first for its attributes
 * (isAttr) and then once for each child element (isChildNode), with the reader standing on that
 * child.
 */
public class XMLableReader {
	/**
	 * Whether text of white space only is kept as it is; when false it reads as the empty string.
	 */
	public boolean ckeckBlankContent = false;
	/**
	 * The element handed to the object; readXMLObject moves it to each child and restores it
	 * afterwards.
	 */
	private Element current;
	/**
	 * True while the object reads the element's attributes, false while it reads one of its
	 * children.
	 */
	private boolean attr;
	private final XMLVersion version;

	private XMLableReader(Element root) {
		this.current = root;
		this.attr = true;
		String version = root.attributes.get("xmlVersion");
		// The attribute is parsed as a double, so a value that is not a number throws out of
		// createXMLableReader.
		this.version = version == null ? XMLVersion.CURRENT : new XMLVersion(Double.parseDouble(version));
	}

	/**
	 * @return the version of the format the document's root names in its xmlVersion attribute; the
	 * current one when it names none
	 */
	public XMLVersion getXMLVersion() {
		return version;
	}

	/**
	 * @return a reader standing on the document's root element, or null when the stream holds none
	 */
	public static XMLableReader createXMLableReader(InputStream in) throws XMLStreamException {
		return createXMLableReader(in, null);
	}

	/**
	 * @param encoding the encoding of the stream; null to take the one the document declares
	 * @return a reader standing on the document's root element, or null when the stream holds none
	 */
	public static XMLableReader createXMLableReader(InputStream in, String encoding) throws XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// With DTD support off, the DTD a document declares, and the entities it defines, are not
		// read.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		XMLStreamReader stream = encoding == null ? factory.createXMLStreamReader(in) : factory.createXMLStreamReader(in, encoding);
		try {
			Element root = null;
			// The elements opened and not yet closed, innermost last; the first element opened
			// becomes the root.
			List<Element> open = new ArrayList<Element>();
			while (stream.hasNext()) {
				int event = stream.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					Element element = new Element(stream.getLocalName());
					for (int i = 0; i < stream.getAttributeCount(); i++) {
						element.attributes.put(stream.getAttributeLocalName(i), stream.getAttributeValue(i));
					}
					if (open.isEmpty()) {
						root = element;
					} else {
						open.get(open.size() - 1).children.add(element);
					}
					open.add(element);
				} else if (event == XMLStreamConstants.END_ELEMENT) {
					// Closes the innermost open element; the parser reports start and end elements
					// in balanced pairs.
					open.remove(open.size() - 1);
				} else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) && !open.isEmpty()) {
					open.get(open.size() - 1).text.append(stream.getText());
				}
			}
			// A stream without any element gives null, not a reader.
			return root == null ? null : new XMLableReader(root);
		} finally {
			// Closing the StAX reader does not close the InputStream, so the caller still owns it.
			stream.close();
		}
	}

	public boolean isAttr() {
		return attr;
	}

	public boolean isChildNode() {
		return !attr;
	}

	/**
	 * @return whether the reader stands at text between elements: never, as it hands over elements
	 * only, their text read with getElementValue
	 */
	public boolean isCharacters() {
		return false;
	}

	/**
	 * @return the text of the current element
	 */
	public String getContent() {
		return getElementValue();
	}

	public String getTagName() {
		return current.name;
	}

	/**
	 * @return the text of the current element
	 */
	public String getElementValue() {
		String text = current.text.toString();
		// Text of white space only, such as "  \n", reads as "" unless ckeckBlankContent is set.
		// Other text is returned untrimmed.
		return ckeckBlankContent || text.trim().length() > 0 ? text : "";
	}

	public String getAttrAsString(String name, String defaultValue) {
		String value = current.attributes.get(name);
		return value == null ? defaultValue : value;
	}

	public boolean getAttrAsBoolean(String name, boolean defaultValue) {
		String value = current.attributes.get(name);
		// A present value other than "true" (in any case) reads as false, not as the default.
		return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
	}

	public int getAttrAsInt(String name, int defaultValue) {
		String value = current.attributes.get(name);
		try {
			// The value is trimmed first: " 12 " gives 12, while "1.5" or "x" gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the colour written as its ARGB value, as getRGB gives it
	 */
	public java.awt.Color getAttrAsColor(String name, java.awt.Color defaultValue) {
		String value = current.attributes.get(name);
		try {
			// With hasalpha true the top byte is alpha: -1 is opaque white, 0 is fully transparent
			// black.
			return value == null ? defaultValue : new java.awt.Color(Integer.parseInt(value.trim()), true);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public float getAttrAsFloat(String name, float defaultValue) {
		String value = current.attributes.get(name);
		try {
			return value == null ? defaultValue : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public byte getAttrAsByte(String name, byte defaultValue) {
		// The int keeps its low 8 bits: 300 gives 44, 255 gives -1.
		return (byte) getAttrAsInt(name, defaultValue);
	}

	public long getAttrAsLong(String name, long defaultValue) {
		String value = current.attributes.get(name);
		try {
			return value == null ? defaultValue : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Hands the current element to the object: its attributes first, then each child element.
	 *
	 * @return the object
	 */
	public XMLReadable readXMLObject(XMLReadable readable) {
		// Saves the position so that a readXML call that nests readXMLObject leaves the reader as
		// it found it.
		Element element = current;
		boolean wasAttr = attr;
		try {
			attr = true;
			readable.readXML(this);
			attr = false;
			// Children are handed over in document order, with attr false and current on that
			// child.
			for (int i = 0; i < element.children.size(); i++) {
				current = element.children.get(i);
				readable.readXML(this);
			}
		} finally {
			current = element;
			attr = wasAttr;
		}
		return readable;
	}

	/**
	 * Lets go of the document; the stream was read and closed when the reader was made.
	 */
	public void close() {
		// Drops only the children of the element the reader stands on; readXMLObject then hands
		// over its attributes alone.
		current.children.clear();
	}

	private static class Element {
		private final String name;
		/**
		 * Keyed by local name in document order; two attributes with the same local name in
		 * different namespaces collide, and the last one wins.
		 */
		private final Map<String, String> attributes = new LinkedHashMap<String, String>();
		private final List<Element> children = new ArrayList<Element>();
		private final StringBuilder text = new StringBuilder();

		private Element(String name) {
			this.name = name;
		}
	}
}

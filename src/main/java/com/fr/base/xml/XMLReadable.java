package com.fr.base.xml;

/**
 * Reads itself from an XML element: readXML is called once with the reader on the element's
 * attributes, then once for each child element.
 */
public interface XMLReadable {

	/**
	 * Every call goes to this one method, so implementations tell the calls apart with isAttr or
	 * isChildNode and the tag name.
	 */
	public void readXML(XMLableReader reader);
}

package com.fr.base.xml;

/**
 * Writes itself as XML.
 */
public interface XMLWriter {

	/**
	 * Writes the object as XML into the writer, at the writer's current place.
	 */
	public void writeXML(XMLPrintWriter writer);
}

package com.fr.base.xml;

/**
 * Reads an object out of XML on behalf of another reader: readXML, overridden where the element
 * holds more than the object, fills obj.
 */
public class XMLObject implements XMLReadable {
	protected Object obj;

	public XMLObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}

	public void readXML(XMLableReader reader) {
		// An object that cannot read XML is left as it is. Subclasses fill obj from the element
		// instead.
		if (obj instanceof XMLReadable) {
			((XMLReadable) obj).readXML(reader);
		}
	}
}

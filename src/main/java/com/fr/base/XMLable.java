package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

import java.io.Serializable;

/**
 * An object that reads and writes itself as XML and can be cloned.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {

	/**
	 * The method is public here so that code outside the class can copy an XMLable; Object's own
	 * clone is protected.
	 */
	public Object clone() throws CloneNotSupportedException;
}

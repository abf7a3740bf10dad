package com.fr.report.elementcase;

import com.fr.report.cell.FloatElement;

import java.util.Iterator;

/**
 * Reads the floating elements of a sheet.
 */
public interface FloatElementCaseGetter {

	/**
	 * @return the element of that name, or null
	 */
	public FloatElement getFloatElement(String name);

	/**
	 * @return the elements, the backmost first
	 */
	public Iterator floatIterator();
}

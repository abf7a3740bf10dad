package com.fr.report.elementcase;

import com.fr.report.cell.FloatElement;

/**
 * The floating elements of a sheet, to read and to change; each lies in front of those before it.
 */
public interface FloatElementCase extends FloatElementCaseGetter {

	public void addFloatElement(FloatElement floatElement);

	public boolean removeFloatElement(FloatElement floatElement);

	public FloatElement removeFloatElement(String name);

	public void removeAllFloatElements();

	/**
	 * Later elements lie in front. Moving past either end leaves the element where it is.
	 */
	public void bringFloatElementForward(FloatElement floatElement);

	public void bringFloatElementToFront(FloatElement floatElement);

	public void sendFloatElementBackward(FloatElement floatElement);

	public void sendFloatElementToBack(FloatElement floatElement);
}

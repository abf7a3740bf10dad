package com.fr.base;

/**
 * A value that must be copied when the cell holding it is cloned.
 */
public interface FCloneable extends Cloneable {

	/**
	 * Public, unlike Object's clone, so a holder can copy the value directly.
	 */
	public Object clone() throws CloneNotSupportedException;
}

package com.fr.base.background;

import com.fr.base.XMLable;

/**
 * What is painted behind a cell or a panel.
 */
public abstract class Background implements XMLable {

	/**
	 * This is a shallow copy: the copy shares every field with this background.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

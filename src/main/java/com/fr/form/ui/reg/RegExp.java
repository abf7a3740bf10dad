package com.fr.form.ui.reg;

import com.fr.base.XMLable;

/**
 * A rule that an edited value must follow.
 */
public abstract class RegExp implements XMLable {

	/**
	 * @return whether the text follows the rule
	 */
	public abstract boolean matches(String text);

	/**
	 * Object's field-by-field copy; fields that point to objects are shared with the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * A number, a text in double quotes, TRUE or FALSE.
 */
public class Constant extends Atom {
	/**
	 * The same object is returned at every evaluation; numbers come from the parser as Integer or
	 * Double.
	 */
	private final Object value;

	Constant(Object value) {
		this.value = value;
	}

	public Object eval(Calculator calculator) {
		return value;
	}
}

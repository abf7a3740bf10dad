package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * A name, such as the parameter $p or p, or the current value $$$; the calculator's name spaces
 * give its value.
 */
public class Variable extends Atom {
	private final String name;

	Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object eval(Calculator calculator) {
		// The name is passed as written, '$' included, so $p and p reach the name spaces as
		// different names.
		return calculator.resolveVariable(name);
	}
}

package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.core.FArray;

/**
 * An array written in braces, such as {1, 2, 3}; its value is an FArray.
 */
public class ArrayAtom extends Atom {
	private final Node[] items;

	ArrayAtom(Node[] items) {
		this.items = items;
	}

	/**
	 * Lets trav4Hunt and exString reach references written inside the braces.
	 */
	Node[] children() {
		return items;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		FArray array = new FArray();
		// Items are evaluated left to right; an array among them stays nested in the result.
		for (Node item : items) {
			array.add(item.eval(calculator));
		}
		return array;
	}
}

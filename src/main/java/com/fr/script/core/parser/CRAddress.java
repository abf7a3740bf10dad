package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * The position of a cell among the cells it expanded to, written &A1; the calculator's name spaces
 * give it.
 */
public class CRAddress extends Atom {
	private final ColumnRowLiteral target;

	CRAddress(ColumnRowLiteral target) {
		this.target = target;
	}

	public ColumnRowLiteral getTarget() {
		return target;
	}

	public Object eval(Calculator calculator) {
		// There are no children, so exString leaves &A1 as written.
		return calculator.resolveVariable(this);
	}
}

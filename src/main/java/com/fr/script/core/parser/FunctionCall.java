/*
 * Looks up the named function in the calculator and hands it the argument nodes unevaluated,
 * letting the function choose which to evaluate.
 */
package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.Function;

/**
 * A call of a function by name, such as SUM(A1:A3, 2).
 */
public class FunctionCall extends Atom {
	private final String name;
	private final Node[] args;

	FunctionCall(String name, Node[] args) {
		this.name = name;
		this.args = args;
	}

	Node[] children() {
		return args;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Function function = calculator.resolveMethod(name);
		// An unresolved name fails evaluation instead of yielding null.
		if (function == null) {
			throw new UtilEvalError("unknown function " + name);
		}
		return function.run(args, calculator);
	}
}

package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * A call on a data set, such as ds1.select(name), or one of its columns, such as ds1.name; the
 * calculator's name spaces give its value.
 */
public class DatasetFunctionCall extends Atom {
	private final String dsName;
	private final String fnName;
	private final Node[] args;

	/**
	 * @param args the arguments, or null when the text has no parentheses, as in ds1.name
	 */
	DatasetFunctionCall(String dsName, String fnName, Node[] args) {
		this.dsName = dsName;
		this.fnName = fnName;
		// Null and an empty array differ: ds1.name gives null, ds1.name() an empty array.
		this.args = args;
	}

	public String getDsName() {
		return dsName;
	}

	public String getFnName() {
		return fnName;
	}

	/**
	 * @return the arguments, or null when the text has no parentheses
	 */
	public Node[] getArgs() {
		return args;
	}

	Node[] children() {
		// Without parentheses nothing is walked; with them, references in the arguments are found,
		// as in ds1.select(A1).
		return args == null ? super.children() : args;
	}

	public Object eval(Calculator calculator) {
		return calculator.resolveVariable(this);
	}
}

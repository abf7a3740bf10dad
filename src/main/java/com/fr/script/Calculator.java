package com.fr.script;

/**
 * Evaluates formulas; data sets are created through it. It keeps attributes for the evaluation at
 * hand.
 */
public class Calculator {
	private final java.util.Map<Object, Object> attributes = new java.util.HashMap<Object, Object>();

	private Calculator() {
	}

	/**
	 * @return what the evaluation keeps under that key, such as the sheet (Report.class) or the cell
	 * (ColumnRow.class) it works on; null when nothing is kept
	 */
	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public static Calculator createCalculator() {
		return new Calculator();
	}
}

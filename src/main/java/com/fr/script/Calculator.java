package com.fr.script;

/**
 * Evaluates formulas; data sets are created through it.
 */
public class Calculator {

	private Calculator() {
	}

	public static Calculator createCalculator() {
		return new Calculator();
	}
}

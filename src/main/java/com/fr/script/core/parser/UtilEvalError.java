package com.fr.script.core.parser;

/**
 * Thrown when a formula cannot be evaluated: it does not parse, calls an unknown function, divides
 * by zero, or computes with a value that is no number.
 */
public class UtilEvalError extends Exception {

	public UtilEvalError(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so its stack trace travels with the formula error.
	 */
	public UtilEvalError(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.fr.third.antlr;

/**
 * Stand-in for the relocated ANTLR package: ANTLR's ANTLRException under the name the server uses,
 * thrown when a formula does not parse.
 */
public class ANTLRException extends antlr.ANTLRException {

	public ANTLRException(String message) {
		super(message);
	}
}

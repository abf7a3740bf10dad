package com.fr.base.core;

/**
 * Thrown when the server is not licensed for the edition a job needs.
 */
public class RegistEditionException extends RuntimeException {

	public RegistEditionException(Object edition) {
		// The message is the same whatever edition is passed.
		super("The licence does not cover this edition");
	}
}

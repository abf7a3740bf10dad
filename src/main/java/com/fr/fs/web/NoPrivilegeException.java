package com.fr.fs.web;

/**
 * Thrown when the user may not do what the request asks.
 */
public class NoPrivilegeException extends Exception {

	/**
	 * The message is always "No privilege"; there is no other constructor.
	 */
	public NoPrivilegeException() {
		super("No privilege");
	}
}

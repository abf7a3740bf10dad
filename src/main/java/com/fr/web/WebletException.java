package com.fr.web;

/**
 * A weblet that cannot make what it shows.
 */
public class WebletException extends Exception {

	public WebletException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as the failure to read a template.
	 */
	public WebletException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.fr.data;

/**
 * The rows of a data set could not be read.
 */
public class TableDataException extends Exception {

	/**
	 * Keeps the reading error as the cause, so the log shows where it failed.
	 */
	public TableDataException(String message, Throwable cause) {
		super(message, cause);
	}
}

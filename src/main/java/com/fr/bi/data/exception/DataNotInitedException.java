package com.fr.bi.data.exception;

/**
 * Data was asked for before it was loaded.
 */
public class DataNotInitedException extends RuntimeException {

	/**
	 * @param name the name of the data not loaded yet
	 */
	public DataNotInitedException(String name) {
		// The message is the name followed by the text, so "sales" gives "sales is not loaded
		// yet".
		super(name + " is not loaded yet");
	}
}

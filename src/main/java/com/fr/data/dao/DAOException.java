package com.fr.data.dao;

/**
 * Thrown when an object cannot be read from or written to its table.
 */
public class DAOException extends RuntimeException {

	/**
	 * Unchecked, so DAOSession callers need not catch it.
	 */
	public DAOException(String message) {
		super(message);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}

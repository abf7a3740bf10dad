package com.fr.base.core.json;

/**
 * Thrown when JSON text cannot be parsed or a value is missing or of another type.
 */
public class JSONException extends RuntimeException {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		// The message is taken from the cause, so callers see its text directly.
		super(cause.getMessage(), cause);
	}
}

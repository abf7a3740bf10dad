package com.fr.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server's logger: java.util.logging with error() for severe messages.
 */
public class FRLogger extends Logger {

	public FRLogger(String name) {
		super(name, null);
		setParent(Logger.getLogger(""));
	}

	public void error(String msg) {
		log(Level.SEVERE, msg);
	}

	public void error(String msg, Throwable e) {
		log(Level.SEVERE, msg, e);
	}
}

package com.fr.log;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server's logger: java.util.logging with error() for severe messages.
 */
public class FRLogger extends Logger {

	public FRLogger(String name) {
		// No resource bundle. With the root logger as parent, its handlers receive this logger's
		// records.
		super(name, null);
		setParent(Logger.getLogger(""));
	}

	public void error(String msg) {
		log(Level.SEVERE, msg);
	}

	public void error(String msg, Throwable e) {
		log(Level.SEVERE, msg, e);
	}

	/**
	 * @return the parameters as name=value pairs in the order of their names, {} for none
	 */
	public static String createParamString(Map parameterMap) {
		// TreeMap sorts by name, so equal parameters give the same string whatever the map's
		// order. Keys must be mutually comparable and not null.
		return parameterMap == null ? "{}" : new TreeMap(parameterMap).toString();
	}
}

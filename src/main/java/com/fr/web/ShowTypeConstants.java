package com.fr.web;

/**
 * <p>
 * 报表展现的方式。 <br>
 */
public interface ShowTypeConstants {
	/**
	 * Display modes; any code comparing against these depends on the values 0, 1 and 2 staying as
	 * they are.
	 */
	final int WRITE = 0;

	final int PAGE = 1;

	final int VIEW = 2;
}

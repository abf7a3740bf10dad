package com.fr.base.core;

/**
 * The server's licence. No licence is held here: there is no key.
 */
public class A {

	private A() {
	}

	/**
	 * @return the licence key, null as none is held
	 */
	public static Object C() {
		return null;
	}
}

package com.fr.base.core;

/**
 * The server's licence, and the loading of classes by name. No licence is held here: there is no
 * key.
 */
public class A {

	private A() {
	}

	/**
	 * @return the class of that name
	 */
	public static Class A(String className) throws ClassNotFoundException {
		// Class.forName initializes the class and uses the loader that loaded this class.
		return Class.forName(className);
	}

	/**
	 * @return the licence key, null as none is held
	 */
	public static Object C() {
		// This always returns null.
		return null;
	}
}

package com.fr.base.core.util.A;

/**
 * The edition checks of the server. No licence is held here, so every check refuses.
 */
public class A {
	/**
	 * The edition of the mobile platform.
	 */
	public static final A D = new A();
	/**
	 * The edition of the platform.
	 */
	public static final A T = new A();

	private A() {
	}

	/**
	 * @return whether the licence key is valid: no key is
	 */
	public static boolean A(Object licence) {
		// This always returns false, whatever key is passed.
		return false;
	}

	/**
	 * @return whether the licence covers this edition: none does
	 */
	public boolean E() {
		// This always returns false, for D and T alike.
		return false;
	}
}

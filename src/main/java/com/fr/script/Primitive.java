package com.fr.script;

/**
 * Values of the formula language that are no Java object, such as the empty value NULL.
 */
public final class Primitive {
	/**
	 * Compared by identity in ValueUtils.isEmpty; the private constructor keeps the instances to
	 * those made here.
	 */
	public static final Primitive NULL = new Primitive("");

	private final String text;

	private Primitive(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}

/*
 * Extends an AWT font with a colour and superscript and subscript flags, all fixed at
 * construction; getInstance makes one with neither flag set.
 */
package com.fr.base;

import java.awt.Color;
import java.awt.Font;

/**
 * A font with its colour, and whether it is written as superscript or subscript.
 */
public class FRFont extends Font {
	private final Color foreground;
	private final boolean superscript;
	private final boolean subscript;

	public FRFont(String name, int style, int size, Color foreground, boolean superscript, boolean subscript) {
		super(name, style, size);
		this.foreground = foreground;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	public static FRFont getInstance(String name, int style, int size, Color foreground) {
		return new FRFont(name, style, size, foreground, false, false);
	}

	public Color getForeground() {
		return foreground;
	}

	public boolean isSuperscript() {
		return superscript;
	}

	public boolean isSubscript() {
		return subscript;
	}

	/**
	 * Adds colour and both flags to Font's comparison, so fonts differing only in colour are
	 * unequal.
	 */
	public boolean equals(Object o) {
		return o instanceof FRFont && super.equals(o) && ((FRFont) o).foreground.equals(foreground)
				&& ((FRFont) o).superscript == superscript && ((FRFont) o).subscript == subscript;
	}

	/**
	 * Uses Font's hash only; equal FRFonts are equal Fonts, so their hashes still agree.
	 */
	public int hashCode() {
		return super.hashCode();
	}
}

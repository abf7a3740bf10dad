package com.fr.web;

import com.fr.base.Style;

/**
 * A cell's style with the size, in pixels, it is drawn in.
 */
public class StyleWithSize {
	/**
	 * Fixed at creation, so each size of one style needs an object of its own.
	 */
	private final Style style;
	private final int width;
	private final int height;

	public StyleWithSize(Style style, int width, int height) {
		this.style = style;
		this.width = width;
		this.height = height;
	}

	public Style getStyle() {
		return style;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

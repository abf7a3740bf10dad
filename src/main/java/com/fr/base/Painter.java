package com.fr.base;

import java.awt.Graphics2D;

/**
 * A cell value that draws itself, in the cell's size and style.
 */
public interface Painter {

	/**
	 * Width, height and style are those of the cell drawn.
	 */
	public void paint(Graphics2D g2, int width, int height, Style style);
}

package com.fr.base.core;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Draws shapes with the line styles of the engine: 0 draws nothing, any other style a line of that
 * many pixels.
 */
public class GraphHelper {

	private GraphHelper() {
	}

	/**
	 * Draws the outline of the shape in the line style, in the colour the graphics has.
	 */
	public static void draw(Graphics g, Shape shape, int lineStyle) {
		// Style 0 and a null shape both draw nothing.
		if (lineStyle == 0 || shape == null) {
			return;
		}
		// The cast requires a Graphics2D.
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		// The style is the width in pixels; BasicStroke throws on a negative width.
		g2.setStroke(new BasicStroke(lineStyle));
		g2.draw(shape);
		// The caller's stroke is put back, so later drawing is unchanged.
		g2.setStroke(old);
	}
}

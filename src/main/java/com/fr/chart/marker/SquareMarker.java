package com.fr.chart.marker;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A square marker, as wide as its size.
 */
public class SquareMarker extends Marker {

	public Shape createShape(double x, double y) {
		// Centred the same way. Size 7 at (10, 10) covers 6.5 to 13.5 on both axes.
		return new Rectangle2D.Double(x - getSize() / 2, y - getSize() / 2, getSize(), getSize());
	}
}

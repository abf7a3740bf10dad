package com.fr.chart.marker;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * A round marker, as wide as its size.
 */
public class RoundMarker extends Marker {

	public Shape createShape(double x, double y) {
		// Starts half the size up and left. Size 7 at (10, 10) gives a circle from 6.5 to 13.5.
		return new Ellipse2D.Double(x - getSize() / 2, y - getSize() / 2, getSize(), getSize());
	}
}

/*
 * A marker with no shape, so Marker.paint draws nothing for it.
 */
package com.fr.chart.marker;

import java.awt.Shape;

/**
 * No marker.
 */
public class NullMarker extends Marker {

	public Shape createShape(double x, double y) {
		return null;
	}
}

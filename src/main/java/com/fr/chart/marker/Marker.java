package com.fr.chart.marker;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The mark drawn at a point of a series: its shape, size and fill.
 */
public abstract class Marker {
	/**
	 * The type names of the markers (see MarkerFactory).
	 */
	public static final String NullMarker = "NullMarker";
	public static final String RoundMarker = "RoundMarker";
	public static final String SquareMarker = "SquareMarker";

	/**
	 * Defaults to 7, so a marker reaches 3.5 either side of its point.
	 */
	private double size = 7;
	private Background background;

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	/**
	 * @return the marker's shape centred on the point; null for none
	 */
	public abstract Shape createShape(double x, double y);

	/**
	 * Fills the marker centred on the point with the colour of its background.
	 */
	public void paint(Graphics2D g2, double x, double y) {
		Shape shape = createShape(x, y);
		// Draws nothing for a NullMarker (null shape) or for a background that is not a single
		// colour. The Graphics2D keeps the colour set here.
		if (shape != null && background instanceof ColorBackground) {
			g2.setColor(((ColorBackground) background).getColor());
			g2.fill(shape);
		}
	}
}

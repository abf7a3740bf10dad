package com.fr.chart.legend;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.NullMarker;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The icon of a legend item: a box of the series' fill, or, for a series drawn with a line or
 * markers, its line with its marker in the middle.
 */
public class LineMarkerIcon {
	private Background background;
	private float alpha = 1f;
	private int lineStyle = 0;
	private Marker marker;

	public LineMarkerIcon() {
	}

	public LineMarkerIcon(Background background, int lineStyle, Marker marker) {
		this.background = background;
		this.lineStyle = lineStyle;
		this.marker = marker;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	/**
	 * Draws the icon in the box.
	 */
	public void paint(Graphics2D g2, Rectangle2D box) {
		// Only a single-colour fill is drawn. With no background, or another kind of background,
		// the icon stays blank.
		if (!(background instanceof ColorBackground)) {
			return;
		}
		// Kept so that the alpha set below is undone at the end and does not fade later drawing.
		Composite composite = g2.getComposite();
		// AlphaComposite rejects values outside 0 to 1, so alpha is clamped first. For example,
		// 1.5 draws as 1 and -0.2 as 0.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
		g2.setColor(((ColorBackground) background).getColor());
		// Parsed as: no marker, or a NullMarker with line style 0. Either gives a filled box. A
		// NullMarker with a line style draws only the line, since its shape is null.
		if (marker == null || marker instanceof NullMarker && lineStyle == 0) {
			g2.fill(box);
		} else {
			GraphHelper.draw(g2, new Line2D.Double(box.getX(), box.getCenterY(), box.getMaxX(), box.getCenterY()), lineStyle);
			// Marker.paint sets its own background colour, so the marker can differ from the
			// line's colour.
			marker.paint(g2, box.getCenterX(), box.getCenterY());
		}
		g2.setComposite(composite);
	}
}

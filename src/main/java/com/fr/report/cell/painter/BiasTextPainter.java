package com.fr.report.cell.painter;

import com.fr.base.Painter;
import com.fr.base.Style;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * The corner of a cross table: the cell cut by lines from its top left corner into as many slices
 * as its text has parts (separated by '|'), each part written in its own slice.
 */
public class BiasTextPainter implements Painter {
	private final String text;

	public BiasTextPainter(String text) {
		this.text = text;
	}

	/**
	 * Parts go from the bottom left slice to the top right one; the lines end on the bottom and
	 * right edges at even steps.
	 */
	public void paint(Graphics2D g2, int width, int height, Style style) {
		// String.split drops trailing empty parts, so "A|B|" has two parts and "|" has none.
		String[] parts = text.split("\\|");
		int n = parts.length;
		if (style != null) {
			g2.setFont(style.getFRFont());
			g2.setColor(style.getFRFont().getForeground());
		}
		// With one part there are no lines; Math.max keeps the array size from going negative when
		// there are no parts.
		double[][] ends = new double[Math.max(n - 1, 0)][];
		for (int i = 0; i < n - 1; i++) {
			// t runs along the bottom edge up to 1, then up the right edge. With 3 parts in a 90
			// by 60 cell, the lines end at (60, 60) and (90, 40).
			double t = 2.0 * (i + 1) / n;
			ends[i] = t <= 1 ? new double[]{width * t, height} : new double[]{width, height * (2 - t)};
			g2.draw(new Line2D.Double(0, 0, ends[i][0], ends[i][1]));
		}
		for (int i = 0; i < n; i++) {
			double mid = 2.0 * (i + 0.5) / n;
			double x = mid <= 1 ? width * mid : width;
			double y = mid <= 1 ? height : height * (2 - mid);
			// Each part is placed 0.6 of the way toward its slice's mid point on the edge. In that
			// cell the parts go near (18, 36), (54, 36) and (54, 12), lowered by half the ascent.
			g2.drawString(parts[i], (int) (x * 0.6), (int) (y * 0.6) + g2.getFontMetrics().getAscent() / 2);
		}
	}

	public String toString() {
		return text;
	}
}

package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.chart.plot.datapoint.DataPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A map: the shapes of the map's regions behind, filled with the map's background, and over them
 * the region of each series (by its name), filled with the series' colour. The map is fitted
 * into the box, north up.
 */
public class MapPlotGlyph extends PlotGlyph {
	private HashMap pathMap = new HashMap();
	private GeneralPath[] backgroundShapes = new GeneralPath[0];
	private Background mapBackground;
	private Shape[] laidBackground = new Shape[0];

	public void setPathMap(HashMap pathMap) {
		this.pathMap = pathMap;
	}

	public void setBackgroundShapes(GeneralPath[] backgroundShapes) {
		this.backgroundShapes = backgroundShapes;
	}

	public void setMapBackground(Background mapBackground) {
		this.mapBackground = mapBackground;
	}

	/**
	 * Fits all the shapes into the box, keeping their proportions, and gives each point its
	 * series' region and its label in the middle of it.
	 */
	public void layoutDataSeriesGlyph() {
		Rectangle2D all = null;
		for (int i = 0; i < backgroundShapes.length; i++) {
			all = union(all, backgroundShapes[i].getBounds2D());
		}
		for (Iterator it = pathMap.values().iterator(); it.hasNext();) {
			all = union(all, ((GeneralPath) it.next()).getBounds2D());
		}
		// With no shapes, or a map of zero width or height, the scale would divide by zero, so the
		// previous layout is kept.
		if (all == null || all.getWidth() <= 0 || all.getHeight() <= 0) {
			return;
		}
		// One scale for both axes keeps the proportions. For example, a 200×100 map in a 400×400
		// box gets scale 2 and is drawn 400×200.
		double scale = Math.min(getBounds().getWidth() / all.getWidth(), getBounds().getHeight() / all.getHeight());
		AffineTransform transform = new AffineTransform();
		// The transform applies last step first: move the map's corner to 0, flip y so north is
		// up, then centre. In the example, y runs from 300 up to 100. The box's own x and y are
		// not added.
		transform.translate((getBounds().getWidth() - all.getWidth() * scale) / 2, (getBounds().getHeight() + all.getHeight() * scale) / 2);
		transform.scale(scale, -scale);
		transform.translate(-all.getX(), -all.getY());
		laidBackground = new Shape[backgroundShapes.length];
		for (int i = 0; i < backgroundShapes.length; i++) {
			laidBackground[i] = transform.createTransformedShape(backgroundShapes[i]);
		}
		for (int i = 0; i < getSeriesSize(); i++) {
			// A series whose name has no shape in pathMap gets no shapes and no labels.
			GeneralPath path = (GeneralPath) pathMap.get(getSeries(i).getSeriesName());
			for (int j = 0; path != null && j < getSeries(i).getDataPointCount(); j++) {
				DataPoint dp = getSeries(i).getDataPoint(j);
				dp.setShape(transform.createTransformedShape(path));
				placeLabel(dp, dp.getShape().getBounds2D().getCenterX(), dp.getShape().getBounds2D().getCenterY());
			}
		}
	}

	private static Rectangle2D union(Rectangle2D all, Rectangle2D box) {
		if (all == null) {
			return box;
		}
		Rectangle2D result = new Rectangle2D.Double();
		Rectangle2D.union(all, box, result);
		return result;
	}

	/**
	 * Draws the background regions, their outlines, then the series' regions and labels.
	 */
	protected void drawInfo(Graphics2D g2) {
		for (int i = 0; i < laidBackground.length; i++) {
			// Only a colour background fills the regions. Any other kind leaves them as white
			// outlines.
			if (mapBackground instanceof ColorBackground) {
				g2.setColor(((ColorBackground) mapBackground).getColor());
				g2.fill(laidBackground[i]);
			}
			g2.setColor(Color.WHITE);
			g2.draw(laidBackground[i]);
		}
		// super draws the series' regions after the background, so they lie on top.
		super.drawInfo(g2);
	}

	public String getPlotGlyphType() {
		return "MapPlotGlyph";
	}
}

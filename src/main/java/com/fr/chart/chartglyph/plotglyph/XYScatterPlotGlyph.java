/*
 * Lays out and draws a scatter chart in the glyph's box. layoutDataSeriesGlyph must run before
 * drawInfo. It gives the axes a shared area and sets each point's marker shape and label. It also
 * stores one line path per series in lines, which drawInfo reads back by series index. The y of a
 * point comes from the main y axis or from the second axis, chosen per series. toJSONObject adds
 * the axes that are set to the base glyph's JSON.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.MarkerFactory;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A scatter chart: each point at its x (the point's category name) and y (its value) on the
 * value axes, with its series' marker, and a line (or curve) through each series' points where
 * its line style is not 0, broken at a point without value when isNullValueBreak.
 */
public class XYScatterPlotGlyph extends PlotGlyph {
	private static final double MARGIN = 10;

	private boolean isCurve = false;
	private AxisGlyph xAxisGlyph;
	private AxisGlyph yAxisGlyph;
	private AxisGlyph secondAxisGlyph;
	private List lines = new ArrayList();

	public void setCurve(boolean isCurve) {
		this.isCurve = isCurve;
	}

	public void setxAxisGlyph(AxisGlyph xAxisGlyph) {
		this.xAxisGlyph = xAxisGlyph;
	}

	public void setyAxisGlyph(AxisGlyph yAxisGlyph) {
		this.yAxisGlyph = yAxisGlyph;
	}

	public void setSecondAxisGlyph(AxisGlyph secondAxisGlyph) {
		this.secondAxisGlyph = secondAxisGlyph;
	}

	/**
	 * Leaves room on each side for the axes there, spans the axes along the rest, and puts the
	 * markers, labels and lines of the points.
	 */
	public void layoutDataSeriesGlyph() {
		// The array is indexed by the side constants 1 to 4, so slot 0 is unused. Each side starts
		// at MARGIN and gets each axis' space added on its side; for example, a left axis needing
		// 30 makes the left 40.
		double[] space = {0, MARGIN, MARGIN, MARGIN, MARGIN};
		AxisGlyph[] axes = {xAxisGlyph, yAxisGlyph, secondAxisGlyph};
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] != null) {
				space[axes[i].getPosition()] += axes[i].getAxisSpace();
			}
		}
		// With left 40 and right 10, a box 100 wide leaves an area 50 wide. A width or height
		// below 1 is raised to 1.
		Rectangle2D area = new Rectangle2D.Double(space[AxisGlyph.LEFT], space[AxisGlyph.TOP],
				Math.max(getBounds().getWidth() - space[AxisGlyph.LEFT] - space[AxisGlyph.RIGHT], 1),
				Math.max(getBounds().getHeight() - space[AxisGlyph.TOP] - space[AxisGlyph.BOTTOM], 1));
		// All axes get the same area; each one uses its own position to pick which side it draws
		// on.
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] != null) {
				axes[i].setBounds(area);
			}
		}
		Color[] colors = createColors4Series();
		lines.clear();
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries series = getSeries(i);
			String position = ((AttrAxisPosition) getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class, series, colors)).getAxisPosition();
			// A series uses the second axis only when its condition says "RIGHT" and a second axis
			// is set; otherwise it uses the main y axis.
			AxisGlyph yAxis = "RIGHT".equals(position) && secondAxisGlyph != null ? secondAxisGlyph : yAxisGlyph;
			List part = new ArrayList();
			List parts = new ArrayList();
			parts.add(part);
			for (int j = 0; j < series.getDataPointCount(); j++) {
				DataPoint dp = series.getDataPoint(j);
				if (dp.isValueIsNull()) {
					// A new part starts only if the current one has points, so leading or repeated
					// null points never leave empty parts. A null point gets no new shape here.
					if (isNullValueBreak() && !part.isEmpty()) {
						part = new ArrayList();
						parts.add(part);
					}
					continue;
				}
				// The category name is read as the x value; a name that is not a number gives x =
				// 0. xAxisGlyph must be set here.
				Number x = Utils.string2Number(dp.getCategoryName());
				double px = xAxisGlyph.getPoint(x == null ? 0 : x.doubleValue());
				double py = yAxis.getPoint(dp.getValue());
				Shape shape = MarkerFactory.createMarker(((AttrMarkerType) getConditionCollection().getDataSeriesCondition(AttrMarkerType.class, dp, colors))
						.getMarkerType()).createShape(px, py);
				// Without a marker, a zero-size rectangle at the point still gives the label and
				// drawInfo a shape.
				dp.setShape(shape != null ? shape : new Rectangle2D.Double(px, py, 0, 0));
				// The label is centred 8 above the top of the marker.
				placeLabel(dp, px, dp.getShape().getBounds2D().getY() - 8);
				part.add(new Point2D.Double(px, py));
			}
			int lineStyle = ((AttrLineStyle) getConditionCollection().getDataSeriesCondition(AttrLineStyle.class, series, colors)).getLineStyle();
			GeneralPath path = new GeneralPath();
			for (int k = 0; k < parts.size(); k++) {
				addLine(path, (List) parts.get(k));
			}
			// lines keeps one entry per series, in order, with null for line style 0, so drawInfo
			// can match it by index.
			lines.add(lineStyle == 0 ? null : path);
		}
	}

	/**
	 * Adds the line through the points to the path: straight, or a curve through them when
	 * isCurve.
	 */
	private void addLine(GeneralPath path, List points) {
		for (int k = 0; k < points.size(); k++) {
			Point2D p = (Point2D) points.get(k);
			if (k == 0) {
				path.moveTo((float) p.getX(), (float) p.getY());
			} else if (!isCurve) {
				path.lineTo((float) p.getX(), (float) p.getY());
			} else {
				// The control points follow the Catmull-Rom rule at one sixth, with the end points
				// standing in for missing neighbours. For example, with (0,0),(6,6),(12,0), the
				// first curve has controls (1,1) and (4,6).
				Point2D p0 = (Point2D) points.get(Math.max(k - 2, 0));
				Point2D p1 = (Point2D) points.get(k - 1);
				Point2D p3 = (Point2D) points.get(Math.min(k + 1, points.size() - 1));
				path.curveTo((float) (p1.getX() + (p.getX() - p0.getX()) / 6), (float) (p1.getY() + (p.getY() - p0.getY()) / 6),
						(float) (p.getX() - (p3.getX() - p1.getX()) / 6), (float) (p.getY() - (p3.getY() - p1.getY()) / 6),
						(float) p.getX(), (float) p.getY());
			}
		}
	}

	/**
	 * Draws the grid, the lines, the markers in their series' colours, the labels and the axes.
	 */
	protected void drawInfo(Graphics2D g2) {
		// Drawing order puts the grid lowest, then the lines, markers and labels, with the axes on
		// top.
		AxisGlyph[] axes = {xAxisGlyph, yAxisGlyph, secondAxisGlyph};
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] != null) {
				axes[i].drawGrid(g2);
			}
		}
		Color[] colors = createColors4Series();
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries series = getSeries(i);
			// The size check skips lines when layout has not run for this series.
			if (i < lines.size() && lines.get(i) != null) {
				g2.setColor(((AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, series, colors)).getSeriesColor());
				GraphHelper.draw(g2, (Shape) lines.get(i),
						((AttrLineStyle) getConditionCollection().getDataSeriesCondition(AttrLineStyle.class, series, colors)).getLineStyle());
			}
			for (int j = 0; j < series.getDataPointCount(); j++) {
				DataPoint dp = series.getDataPoint(j);
				if (dp.getShape() != null) {
					// Markers take their colour from each point's condition; lines take it from
					// the series.
					g2.setColor(((AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, dp, colors)).getSeriesColor());
					g2.fill(dp.getShape());
				}
			}
		}
		drawLabels(g2);
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] != null) {
				axes[i].draw(g2);
			}
		}
	}

	/**
	 * @return the glyph's JSON with isCurve and its axes
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("isCurve", isCurve);
		if (xAxisGlyph != null) {
			jo.put("xAxis", xAxisGlyph.toJSONObject());
		}
		if (yAxisGlyph != null) {
			jo.put("yAxis", yAxisGlyph.toJSONObject());
		}
		if (secondAxisGlyph != null) {
			jo.put("secondAxis", secondAxisGlyph.toJSONObject());
		}
		return jo;
	}

	public String getPlotGlyphType() {
		return "XYScatterPlotGlyph";
	}
}

package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.ArcHighLightChart;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.datapoint.DataPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A pie for each category, side by side, its slices the series' points by their share of the
 * category. Angles are in degrees, counter-clockwise from three o'clock.
 */
public class PiePlotGlyph extends PlotGlyph {
	/**
	 * Kept between a pie's edge and a label outside it, and added to the widest such label when
	 * room is kept.
	 */
	private static final int LABEL_GAP = 6;

	//半径
	protected double radius;
	//第一块的起始角度
	protected double startAngle = 0;
	//是否分离
	protected boolean isSeparateOut = false;

	private List highLights = new ArrayList();
	private List leadLines = new ArrayList();

	public double getStartAngle() {
		return startAngle;
	}

	/**
	 * Lays out the pies, keeping room round them for the widest label outside a pie.
	 */
	public void layoutDataSeriesGlyph() {
		// One room for every pie: the widest outside label, rounded up, plus the gap. For example,
		// a label 37.2 wide gives 38 + 6 = 44. It stays 0 when no label is outside.
		int width = 0;
		for (int i = 0; i < getCategoryCount(); i++) {
			for (int j = 0; j < getSeriesSize(); j++) {
				DataPoint dp = getSeries(j).getDataPoint(i);
				if (dp.getDataLabel() != null && isOutsideLabel(j, i)) {
					width = Math.max(width, (int) Math.ceil(dp.getDataLabel().getPreferredBounds().getWidth()) + LABEL_GAP);
				}
			}
		}
		layoutDataSeriesGlyph(width);
	}

	/**
	 * Lays out the slices and labels of each category's pie, then moves labels off each other and
	 * draws the lead lines.
	 *
	 * @param width the room kept round a pie for the labels outside it
	 */
	public void layoutDataSeriesGlyph(int width) {
		// Sizes come before places, so a point left without a slice keeps only the size
		// initLabelData gave its label.
		for (int i = 0; i < getCategoryCount(); i++) {
			initLabelData(i, width);
			dealWithDataSeries(i, width);
		}
		// This runs after every category, as labels are moved off each other across all pies. The
		// lead lines come last so they end at the moved labels.
		dealLabelBoundsInOrder();
		dealLeadLineSeries();
	}

	/**
	 * Gives each label of the category its own size.
	 */
	protected void initLabelData(int categoryIndex, int width) {
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint dp = getSeries(j).getDataPoint(categoryIndex);
			if (dp.getDataLabel() != null) {
				dp.getDataLabel().setBounds(dp.getDataLabel().getPreferredBounds());
			}
		}
	}

	/**
	 * Makes the slices of the category's pie and puts their labels by them: at changeRadius from
	 * the centre, in the middle of the slice's angle.
	 */
	protected void dealWithDataSeries(int categoryIndex, int width) {
		// Every pie has the same radius. For example, a box 600 by 300 with two categories gives
		// half of min(300, 300), 150; times 0.9 is 135, and less a label room of 44 is 91. It is
		// never below 1, however wide the labels.
		double categoryWidth = getBounds().getWidth() / getCategoryCount();
		radius = Math.max(deal4BestRad(Math.min(categoryWidth, getBounds().getHeight()) / 2, width), 1);
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint dp = getSeries(j).getDataPoint(categoryIndex);
			Shape shape = getArc2D(dp);
			dp.setShape(shape);
			if (dp.getDataLabel() == null || shape == null) {
				continue;
			}
			Rectangle2D box = shape.getBounds2D();
			double middle = box.getCenterX();
			double x = middle;
			double y = box.getCenterY();
			// Only an arc gives a middle angle; other shapes get the label at the centre of their
			// bounds. y is taken away because the angles go counter-clockwise while y grows
			// downward.
			if (shape instanceof Arc2D) {
				Arc2D arc = (Arc2D) shape;
				double angle = Math.toRadians(arc.getAngleStart() + arc.getAngleExtent() / 2);
				double r = changeRadius(categoryIndex, j);
				middle = arc.getCenterX();
				x = arc.getCenterX() + r * Math.cos(angle);
				y = arc.getCenterY() - r * Math.sin(angle);
			}
			Rectangle2D size = dp.getDataLabel().getPreferredBounds();
			// An inside label is centred on the place. An outside one grows away from the pie:
			// rightward from x on the right half (x at the centre counts as right), leftward from
			// x on the other.
			double left = !isOutsideLabel(j, categoryIndex) ? x - size.getWidth() / 2 : x >= middle ? x : x - size.getWidth();
			dp.getDataLabel().setBounds(new Rectangle2D.Double(left, y - size.getHeight() / 2, size.getWidth(), size.getHeight()));
		}
	}

	/**
	 * @return the radius the pies take: nine tenths of the half of the room, less the room of the
	 * labels outside
	 */
	protected double deal4BestRad(double bestRad, int width) {
		// This can come out at or below zero when the labels are wide; the caller keeps the radius
		// at least 1.
		return bestRad * 0.9 - width;
	}

	/**
	 * @return the slice of the point, none for a point of no pie
	 */
	protected Shape getArc2D(DataPoint dp) {
		int seriesIndex = dp.getSeriesIndex();
		int categoryIndex = dp.getCategoryIndex();
		return getDataPointShape(getCenterPoint(seriesIndex, categoryIndex), getSeriesStartAngle(categoryIndex, seriesIndex), radius, seriesIndex, categoryIndex);
	}

	/**
	 * @return the slice of the point round the centre, of the point's share of 360 degrees, moved
	 * out by a tenth of the radius when the pie is separated; null without a centre
	 */
	protected Shape getDataPointShape(Point2D center, double start, double r, int seriesIndex, int categoryIndex) {
		if (center == null) {
			return null;
		}
		// Shares adding up to less than 1 leave a gap after the last slice, and more than 1 runs
		// past the first.
		double extent = getPercent(seriesIndex, categoryIndex) * 360;
		double x = center.getX();
		double y = center.getY();
		// A separated slice moves out along its middle angle by a tenth of the radius. For
		// example, r 100 with the middle at 90 degrees moves it 10 up.
		if (isSeparateOut) {
			double angle = Math.toRadians(start + extent / 2);
			x += r * 0.1 * Math.cos(angle);
			y -= r * 0.1 * Math.sin(angle);
		}
		return new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, start, extent, Arc2D.PIE);
	}

	/**
	 * @return where the slice starts: after the slices of the series before it
	 */
	protected double getSeriesStartAngle(int categoryIndex, int seriesIndex) {
		// Slices follow the order of the series. For example, starting from 0 with shares 0.25 and
		// 0.5, the third slice starts at 270.
		double angle = startAngle;
		for (int i = 0; i < seriesIndex; i++) {
			angle += getPercent(i, categoryIndex) * 360;
		}
		return angle;
	}

	/**
	 * @return the point's share of its pie
	 */
	protected double getPercent(int seriesIndex, int categoryIndex) {
		// A negative value takes the size of its magnitude.
		return Math.abs(getSeries(seriesIndex).getDataPoint(categoryIndex).getPercentValue());
	}

	/**
	 * @return how far from the centre the label of the point sits
	 */
	protected double changeRadius(int categoryIndex, int seriesIndex) {
		// Labels follow a separated slice, as its arc's centre has moved.
		return isOutsideLabel(seriesIndex, categoryIndex) ? radius + LABEL_GAP : radius * 0.6;
	}

	/**
	 * @return the centre of the category's pie, in the middle of its part of the box
	 */
	protected Point2D getCenterPoint(int seriesIndex, int categoryIndex) {
		double categoryWidth = getBounds().getWidth() / getCategoryCount();
		// This is in coordinates of the box. For example, three categories across 600 put the
		// centres at 100, 300 and 500.
		return new Point2D.Double(categoryIndex * categoryWidth + categoryWidth / 2, getBounds().getHeight() / 2);
	}

	/**
	 * @return whether the point's label is outside its pie
	 */
	protected boolean isOutsideLabel(int seriesIndex, int categoryIndex) {
		AttrContents contents = (AttrContents) getConditionCollection().getDataSeriesCondition(AttrContents.class,
				getSeries(seriesIndex).getDataPoint(categoryIndex), null);
		// Showing a guide line puts the label outside even when its position does not.
		return contents.getPosition() == AttrContents.OUTSIDE || contents.isShowGuidLine();
	}

	/**
	 * Moves each label that overlaps one before it (by place) down below that one.
	 */
	public void dealLabelBoundsInOrder() {
		// Labels are taken by series, then by category, so later ones give way. Labels only move
		// down, and may leave the box.
		List placed = new ArrayList();
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				DataPoint dp = getSeries(i).getDataPoint(j);
				// The label of a point without a shape neither moves nor keeps others off.
				if (dp.getDataLabel() == null || dp.getShape() == null) {
					continue;
				}
				Rectangle2D box = dp.getDataLabel().getBounds();
				for (int k = 0; k < placed.size(); k++) {
					Rectangle2D other = (Rectangle2D) placed.get(k);
					if (box.intersects(other)) {
						box = new Rectangle2D.Double(box.getX(), other.getMaxY(), box.getWidth(), box.getHeight());
						// The check starts over, as the new place may hit a label already passed.
						// It ends, since each move pushes the top strictly down to one of the
						// finitely many bottoms placed.
						k = -1;
					}
				}
				dp.getDataLabel().setBounds(box);
				placed.add(box);
			}
		}
	}

	/**
	 * Makes a lead line from the edge of each slice whose label is outside to the label.
	 */
	public void dealLeadLineSeries() {
		// Cleared so laying out again does not keep the old lines.
		leadLines.clear();
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				DataPoint dp = getSeries(i).getDataPoint(j);
				if (dp.getDataLabel() == null || !(dp.getShape() instanceof Arc2D) || !isOutsideLabel(i, j)) {
					continue;
				}
				Arc2D arc = (Arc2D) dp.getShape();
				double angle = Math.toRadians(arc.getAngleStart() + arc.getAngleExtent() / 2);
				Rectangle2D box = dp.getDataLabel().getBounds();
				GeneralPath line = new GeneralPath();
				line.moveTo((float) (arc.getCenterX() + arc.getWidth() / 2 * Math.cos(angle)), (float) (arc.getCenterY() - arc.getHeight() / 2 * Math.sin(angle)));
				// The line ends at the near side of the label: its left edge when the label is
				// right of the pie's centre, else its right edge.
				line.lineTo((float) (box.getCenterX() >= arc.getCenterX() ? box.getX() : box.getMaxX()), (float) box.getCenterY());
				leadLines.add(line);
			}
		}
	}

	/**
	 * Adds a part the page lights up.
	 */
	public void addHighLightChart(ArcHighLightChart highLight) {
		// Kept across layouts and only handed to the page in the JSON.
		highLights.add(highLight);
	}

	protected void drawInfo(Graphics2D g2) {
		// Lead lines go over the slices and labels.
		super.drawInfo(g2);
		g2.setColor(Color.GRAY);
		for (int i = 0; i < leadLines.size(); i++) {
			g2.draw((GeneralPath) leadLines.get(i));
		}
	}

	/**
	 * @return the glyph's JSON with the radius and the parts to light up
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// The radius of the last layout, or 0 before any.
		jo.put("radius", radius);
		JSONArray array = new JSONArray();
		for (int i = 0; i < highLights.size(); i++) {
			array.put(((ArcHighLightChart) highLights.get(i)).toJSONObject());
		}
		jo.put("highLights", array);
		return jo;
	}

	public String getPlotGlyphType() {
		return "PiePlotGlyph";
	}
}

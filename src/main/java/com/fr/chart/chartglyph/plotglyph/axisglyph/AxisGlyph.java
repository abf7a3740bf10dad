package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;
import com.fr.chart.plot.axis.Axis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * What an axis draws along a side of the plot's area (position 1 top, 2 left, 3 bottom, 4
 * right): its line, tick marks (type 0 none), grid lines (style 0 none), labels and title, for
 * the range of values it shows.
 */
public abstract class AxisGlyph {
	/**
	 * The positions also index the room kept per side in the scatter layout.
	 */
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int BOTTOM = 3;
	public static final int RIGHT = 4;
	private static final int TICK_LENGTH = 4;

	private int position = BOTTOM;
	private int tickMarkType;
	private int secTickMarkType;
	private int mainGridStyle;
	private Color mainGridColor;
	private int secondGridStyle;
	private Color secondGridColor;
	private Color lineColor = Color.GRAY;
	private int lineStyle = 1;
	private TextAttr textAttr = new TextAttr();
	protected Format format;
	private int labelNumber;
	private boolean showAxisLabel = true;
	private boolean arrowShow;
	private RotatedTextGlyph titleGlyph;
	protected boolean isCustomMaxValue;
	protected double customMaxValue;
	protected boolean isCustomMinValue;
	protected double customMinValue;
	protected boolean isCustomMainUnit;
	protected BigDecimal mainUnit;
	private boolean isCustomSecUnit;
	private double secUnit;
	private boolean zoom;

	//所示值的范围
	protected double minValue = 0;
	/**
	 * The range shown before initValueRange is 0 to 1.
	 */
	protected double maxValue = 1;
	private Rectangle2D bounds = new Rectangle2D.Double();

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setTickMarkType(int tickMarkType) {
		this.tickMarkType = tickMarkType;
	}

	public void setSecTickMarkType(int secTickMarkType) {
		this.secTickMarkType = secTickMarkType;
	}

	public void setMainGridStyle(int mainGridStyle) {
		this.mainGridStyle = mainGridStyle;
	}

	public void setMainGridColor(Color mainGridColor) {
		this.mainGridColor = mainGridColor;
	}

	public void setSecondGridStyle(int secondGridStyle) {
		this.secondGridStyle = secondGridStyle;
	}

	public void setSecondGridColor(Color secondGridColor) {
		this.secondGridColor = secondGridColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setTextAttr(TextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public void setLabelNumber(int labelNumber) {
		this.labelNumber = labelNumber;
	}

	public void setShowAxisLabel(boolean showAxisLabel) {
		this.showAxisLabel = showAxisLabel;
	}

	public void setArrowShow(boolean arrowShow) {
		this.arrowShow = arrowShow;
	}

	public void setTitleGlyph(RotatedTextGlyph titleGlyph) {
		this.titleGlyph = titleGlyph;
	}

	public void setCustomMaxValue(boolean isCustomMaxValue) {
		this.isCustomMaxValue = isCustomMaxValue;
	}

	public void setMaxValue(double maxValue) {
		// Only the custom bound changes; it is used once setCustomMaxValue(true) is set and a new
		// range is made.
		this.customMaxValue = maxValue;
	}

	public void setCustomMinValue(boolean isCustomMinValue) {
		this.isCustomMinValue = isCustomMinValue;
	}

	public void setMinValue(double minValue) {
		// Only the custom bound changes; it is used once setCustomMinValue(true) is set and a new
		// range is made.
		this.customMinValue = minValue;
	}

	public void setCustomMainUnit(boolean isCustomMainUnit) {
		this.isCustomMainUnit = isCustomMainUnit;
	}

	public void setMainUnit(BigDecimal mainUnit) {
		this.mainUnit = mainUnit;
	}

	public void setCustomSecUnit(boolean isCustomSecUnit) {
		this.isCustomSecUnit = isCustomSecUnit;
	}

	public void setSecUnit(double secUnit) {
		this.secUnit = secUnit;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * Takes the range of values of the data the axis shows.
	 */
	public abstract void initMinMaxValue(double min, double max);

	/**
	 * @return the values at the tick marks and main grid lines
	 */
	protected abstract double[] getTickValues();

	/**
	 * @return the values the labels stand at
	 */
	protected abstract double[] getLabelValues();

	/**
	 * @return the text of the label of that place
	 */
	protected abstract String getLabelText(int index);

	/**
	 * Shows the range from the custom bounds, else from the data's widened to whole steps of the
	 * main unit, else of Axis.calculateIncrement.
	 */
	protected void initValueRange(double min, double max) {
		// Custom bounds are kept as given; the others widen to whole steps. For example, data 3 to
		// 47 with step 10 gives 0 to 50.
		min = isCustomMinValue ? customMinValue : min;
		max = isCustomMaxValue ? customMaxValue : max;
		BigDecimal step = getStep(min, max);
		if (!isCustomMinValue) {
			min = Math.floor(min / step.doubleValue()) * step.doubleValue();
		}
		if (!isCustomMaxValue) {
			max = Math.ceil(max / step.doubleValue()) * step.doubleValue();
		}
		minValue = min;
		// A range of no size, as when every value is 5 and the step is 1, becomes 5 to 6, so the
		// range is never empty.
		maxValue = max > min ? max : min + step.doubleValue();
	}

	/**
	 * @return the step between the ticks: the main unit when it is custom, else the rule of
	 * Axis.calculateIncrement
	 */
	protected BigDecimal getStep(double min, double max) {
		// A custom main unit counts only when set and above zero.
		return isCustomMainUnit && mainUnit != null && mainUnit.signum() > 0 ? mainUnit : Axis.calculateIncrement(min, max);
	}

	/**
	 * @return the values from the least to the greatest shown, a step apart
	 */
	protected double[] getStepValues() {
		BigDecimal step = getStep(minValue, maxValue);
		List values = new ArrayList();
		// BigDecimal adds the step exactly, and the billionth of a step lets the last value
		// through floating error. For example, 0 to 50 by 10 gives 0, 10, ..., 50. There are never
		// more than 1000 values.
		for (BigDecimal v = BigDecimal.valueOf(minValue); v.doubleValue() <= maxValue + step.doubleValue() * 1e-9 && values.size() < 1000; v = v.add(step)) {
			values.add(v);
		}
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((BigDecimal) values.get(i)).doubleValue();
		}
		return result;
	}

	public boolean isHorizontal() {
		return position == TOP || position == BOTTOM;
	}

	/**
	 * Spans the axis along the side of its position of the plot's area.
	 */
	public void setBounds(Rectangle2D plotArea) {
		// The whole area is kept; the position picks the side at draw time.
		this.bounds = plotArea;
	}

	/**
	 * @return where the value is along the axis: an x for a horizontal axis, else a y
	 */
	public double getPoint(double value) {
		// The share is 0 for a range of no size. y grows down, so the greatest value is at the
		// top. For example, 0 to 50 over a height of 200 ending at 210 puts 10 at 170.
		double share = maxValue == minValue ? 0 : (value - minValue) / (maxValue - minValue);
		return isHorizontal() ? bounds.getX() + share * bounds.getWidth() : bounds.getMaxY() - share * bounds.getHeight();
	}

	/**
	 * @return how deep the axis' ticks, labels and title reach out of the plot's area
	 */
	public double getAxisSpace() {
		// The ticks and a gap of 2 come first, then the tallest (horizontal) or widest (vertical)
		// label, then the title and 2 more.
		double space = TICK_LENGTH + 2;
		if (showAxisLabel) {
			double labels = 0;
			double[] values = getLabelValues();
			for (int i = 0; i < values.length; i++) {
				// Measures every label, even those labelNumber skips.
				Rectangle2D size = new RotatedTextGlyph(getLabelText(i), textAttr).getPreferredBounds();
				labels = Math.max(labels, isHorizontal() ? size.getHeight() : size.getWidth());
			}
			space += labels;
		}
		if (titleGlyph != null) {
			if (!isHorizontal()) {
				// draw places the title with this rotation, so this must have run: the scatter
				// layout runs it, and so does draw when labels show.
				titleGlyph.setRotation(-90);
			}
			Rectangle2D size = titleGlyph.getPreferredBounds();
			space += (isHorizontal() ? size.getHeight() : size.getWidth()) + 2;
		}
		return space;
	}

	/**
	 * Draws the main grid lines across the plot's area.
	 */
	public void drawGrid(Graphics2D g2) {
		// No grid for style 0 or without a colour.
		if (mainGridStyle == 0 || mainGridColor == null) {
			return;
		}
		g2.setColor(mainGridColor);
		double[] values = getTickValues();
		for (int i = 0; i < values.length; i++) {
			double p = getPoint(values[i]);
			GraphHelper.draw(g2, isHorizontal() ? new Line2D.Double(p, bounds.getY(), p, bounds.getMaxY())
					: new Line2D.Double(bounds.getX(), p, bounds.getMaxX(), p), mainGridStyle);
		}
	}

	/**
	 * Draws the axis' line, ticks, labels and title on its side of the plot's area.
	 */
	public void draw(Graphics2D g2) {
		// The edge of the area on the axis' side.
		double base = position == TOP ? bounds.getY() : position == BOTTOM ? bounds.getMaxY() : position == LEFT ? bounds.getX() : bounds.getMaxX();
		// Outward is toward smaller coordinates on the top and left, and larger on the bottom and
		// right.
		int out = position == TOP || position == LEFT ? -1 : 1;
		g2.setColor(lineColor);
		GraphHelper.draw(g2, isHorizontal() ? new Line2D.Double(bounds.getX(), base, bounds.getMaxX(), base)
				: new Line2D.Double(base, bounds.getY(), base, bounds.getMaxY()), lineStyle);
		double[] ticks = tickMarkType == 0 ? new double[0] : getTickValues();
		for (int i = 0; i < ticks.length; i++) {
			double p = getPoint(ticks[i]);
			GraphHelper.draw(g2, isHorizontal() ? new Line2D.Double(p, base, p, base + out * TICK_LENGTH)
					: new Line2D.Double(base, p, base + out * TICK_LENGTH, p), Math.max(lineStyle, 1));
		}
		double depth = TICK_LENGTH + 2;
		if (showAxisLabel) {
			double[] values = getLabelValues();
			for (int i = 0; i < values.length; i++) {
				// Every labelNumber-th label is shown, from the first; for example, 3 shows labels
				// 0, 3 and 6.
				if (labelNumber > 1 && i % labelNumber != 0) {
					continue;
				}
				RotatedTextGlyph label = new RotatedTextGlyph(getLabelText(i), textAttr);
				place(label, getPoint(values[i]), base + out * depth);
				label.draw(g2);
			}
			// The title goes past the labels, at the axis space less the title's own part.
			depth = getAxisSpace() - (titleGlyph == null ? 0 : (isHorizontal() ? titleGlyph.getPreferredBounds().getHeight()
					: titleGlyph.getPreferredBounds().getWidth()) + 2);
		}
		if (titleGlyph != null) {
			double middle = isHorizontal() ? bounds.getCenterX() : bounds.getCenterY();
			place(titleGlyph, middle, base + out * depth);
			titleGlyph.draw(g2);
		}
	}

	/**
	 * Puts the text centred at the place along the axis, its near side at the depth.
	 */
	private void place(RotatedTextGlyph text, double along, double depth) {
		Rectangle2D size = text.getPreferredBounds();
		double w = size.getWidth();
		double h = size.getHeight();
		if (isHorizontal()) {
			// Top and left text is moved back by its size, so its near side sits at the depth.
			text.setBounds(new Rectangle2D.Double(along - w / 2, position == TOP ? depth - h : depth, w, h));
		} else {
			text.setBounds(new Rectangle2D.Double(position == LEFT ? depth - w : depth, along - h / 2, w, h));
		}
	}

	/**
	 * @return {position, minValue, maxValue, labels: [...]}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("position", position);
		jo.put("minValue", minValue);
		jo.put("maxValue", maxValue);
		JSONArray labels = new JSONArray();
		// All labels are listed, not thinned by labelNumber.
		for (int i = 0; i < getLabelValues().length; i++) {
			labels.put(getLabelText(i));
		}
		jo.put("labels", labels);
		return jo;
	}
}

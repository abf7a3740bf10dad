package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrFillStyle;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * What a plot draws for its data: the series and their points, laid out in the plot's box (the
 * shapes and labels of the points in coordinates of the box), with the plot's settings. Drawn
 * with Java2D, or handed to the page as JSON.
 */
public abstract class PlotGlyph {
	/**
	 * Series colours wrap round this list.
	 */
	private static final Color[] DEFAULT_COLORS = {new Color(0x4572A7), new Color(0xAA4643), new Color(0x89A54E), new Color(0x80699B),
			new Color(0x3D96AE), new Color(0xDB843D), new Color(0x92A8CD), new Color(0xA47D7C), new Color(0xB5CA92), new Color(0x5F9EA0)};

	private List series = new ArrayList();
	private Rectangle2D bounds = new Rectangle2D.Double();
	private GeneralInfo generalInfo;
	private ConditionCollection conditionCollection = new ConditionCollection();
	private NameJavaScriptGroup hotHyperLink;
	private AttrContents hotTooltipStyle;
	private boolean isNullValueBreak = true;
	private boolean isHighChart = false;
	private Shadow seriesShadow;
	private OuterLight outerLight;
	private boolean interactiveBorder = true;
	private boolean interactiveHighlight = false;
	private boolean interactiveOuterlight = true;
	private int autoRefreshPerSecond = 0;
	private AttrFillStyle plotFillStyle;

	/**
	 * @return the colour the series of that place has when nothing gives it one
	 */
	public static Color getDefaultColor(int seriesIndex) {
		// Wraps by the list's length, and a negative place uses its magnitude. For example, with
		// ten colours, series 12 gets the colour of series 2.
		return DEFAULT_COLORS[Math.abs(seriesIndex) % DEFAULT_COLORS.length];
	}

	public void addSeries(DataSeries dataSeries) {
		series.add(dataSeries);
	}

	public DataSeries getSeries(int index) {
		return (DataSeries) series.get(index);
	}

	public int getSeriesSize() {
		return series.size();
	}

	/**
	 * @return the number of categories: the points of the first series
	 */
	public int getCategoryCount() {
		// The pie glyph reads every series at each category up to this count, so each series needs
		// at least as many points as the first. The count is 0 with no series.
		return series.isEmpty() ? 0 : getSeries(0).getDataPointCount();
	}

	/**
	 * @return a colour for each series, from the default colours in turn
	 */
	public Color[] createColors4Series() {
		// Depends only on the place, so each call gives the same colours.
		Color[] colors = new Color[getSeriesSize()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = getDefaultColor(i);
		}
		return colors;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle2D bounds) {
		// Held as given. The points' shapes are in coordinates of this box, with its corner as
		// origin.
		this.bounds = bounds;
	}

	public void setGeneralInfo(GeneralInfo generalInfo) {
		this.generalInfo = generalInfo;
	}

	public void setConditionCollection(ConditionCollection conditionCollection) {
		this.conditionCollection = conditionCollection;
	}

	public ConditionCollection getConditionCollection() {
		return conditionCollection;
	}

	public void setHotHyperLink(NameJavaScriptGroup hotHyperLink) {
		this.hotHyperLink = hotHyperLink;
	}

	public void setHotTooltipStyle(AttrContents hotTooltipStyle) {
		this.hotTooltipStyle = hotTooltipStyle;
	}

	public void setIsNullValueBreak(boolean isNullValueBreak) {
		this.isNullValueBreak = isNullValueBreak;
	}

	public boolean isNullValueBreak() {
		return isNullValueBreak;
	}

	public void setHighChart(boolean isHighChart) {
		this.isHighChart = isHighChart;
	}

	public boolean isHighChart() {
		return isHighChart;
	}

	public void setSeriesShadow(Shadow seriesShadow) {
		this.seriesShadow = seriesShadow;
	}

	public void setOutLight(OuterLight outerLight) {
		this.outerLight = outerLight;
	}

	public void setInteractiveBorder(boolean interactiveBorder) {
		this.interactiveBorder = interactiveBorder;
	}

	public void setInteractiveHighlight(boolean interactiveHighlight) {
		this.interactiveHighlight = interactiveHighlight;
	}

	public void setInteractiveOuterlight(boolean interactiveOuterlight) {
		this.interactiveOuterlight = interactiveOuterlight;
	}

	public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
		this.autoRefreshPerSecond = autoRefreshPerSecond;
	}

	public void setPlotFillStyle(AttrFillStyle plotFillStyle) {
		this.plotFillStyle = plotFillStyle;
	}

	/**
	 * Lays out the series in the glyph's box: the shapes and labels of the points.
	 */
	public abstract void layoutDataSeriesGlyph();

	/**
	 * @return the name of the kind of glyph, for the page
	 */
	public abstract String getPlotGlyphType();

	/**
	 * Draws the plot: its fill, what drawInfo draws in the box, and its border.
	 *
	 * @param n the place of the glyph among glyphs drawn over each other
	 */
	public void draw(Graphics g, int n) {
		// The Graphics must be a Graphics2D.
		Graphics2D g2 = (Graphics2D) g;
		// The fill is in outer coordinates, before the move to the box.
		if (plotFillStyle != null && plotFillStyle.getColor() != null) {
			g2.setColor(plotFillStyle.getColor());
			g2.fill(bounds);
		}
		AffineTransform old = g2.getTransform();
		// drawInfo works with the box's corner as origin. The old transform is put back so the
		// border is drawn in outer coordinates.
		g2.translate(bounds.getX(), bounds.getY());
		drawInfo(g2);
		g2.setTransform(old);
		if (generalInfo != null && generalInfo.getBorderColor() != null) {
			g2.setColor(generalInfo.getBorderColor());
			GraphHelper.draw(g2, bounds, generalInfo.getBorderStyle());
		}
	}

	/**
	 * Draws, in coordinates of the box, the shape of each point filled as the conditions say
	 * (with the shadow first, when there is one), then the labels.
	 */
	protected void drawInfo(Graphics2D g2) {
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				DataPoint dp = getSeries(i).getDataPoint(j);
				if (dp.getShape() == null) {
					continue;
				}
				if (seriesShadow != null && seriesShadow.getColor() != null) {
					g2.setColor(seriesShadow.getColor());
					// The shadow is the shape moved 2 right and 2 down, filled first so the shape
					// covers it.
					g2.fill(AffineTransform.getTranslateInstance(2, 2).createTransformedShape(dp.getShape()));
				}
				Background background = ((AttrBackground) conditionCollection.getDataSeriesCondition(AttrBackground.class, dp, null)).getSeriesBackground();
				float alpha = ((AttrAlpha) conditionCollection.getDataSeriesCondition(AttrAlpha.class, dp, null)).getAlpha();
				// Only a colour background is filled; a point with another kind shows its shadow
				// alone.
				if (background instanceof ColorBackground) {
					Composite composite = g2.getComposite();
					// AlphaComposite.getInstance throws outside 0 to 1, so the alpha is clamped;
					// for example, 1.3 becomes 1.
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
					g2.setColor(((ColorBackground) background).getColor());
					g2.fill(dp.getShape());
					// Put back so one point's alpha does not reach the next points or the labels.
					g2.setComposite(composite);
				}
			}
		}
		// Labels come after every shape, so no shape covers a label.
		drawLabels(g2);
	}

	protected void drawLabels(Graphics2D g2) {
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				DataPoint dp = getSeries(i).getDataPoint(j);
				if (dp.getDataLabel() != null) {
					dp.getDataLabel().draw(g2);
				}
			}
		}
	}

	/**
	 * Puts the label of the point, at its own size, centred on the place.
	 */
	protected void placeLabel(DataPoint dp, double x, double y) {
		if (dp.getDataLabel() != null) {
			Rectangle2D size = dp.getDataLabel().getPreferredBounds();
			// For example, a 40 by 12 label at (100, 50) gets its corner at (80, 44).
			dp.getDataLabel().setBounds(new Rectangle2D.Double(x - size.getWidth() / 2, y - size.getHeight() / 2, size.getWidth(), size.getHeight()));
		}
	}

	/**
	 * @return {type, bounds, series, tooltip, hyperlinks, and the settings the page uses}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("type", getPlotGlyphType());
		JSONObject box = new JSONObject();
		// These bounds are in outer coordinates, unlike the points' shapes.
		box.put("x", bounds.getX());
		box.put("y", bounds.getY());
		box.put("width", bounds.getWidth());
		box.put("height", bounds.getHeight());
		jo.put("bounds", box);
		JSONArray array = new JSONArray();
		for (int i = 0; i < getSeriesSize(); i++) {
			array.put(getSeries(i).toJSONObject());
		}
		jo.put("series", array);
		if (hotTooltipStyle != null) {
			jo.put("tooltip", hotTooltipStyle.getSeriesLabel());
		}
		// Only the number of hyperlinks, 0 when there are none.
		jo.put("hyperlinks", hotHyperLink == null ? 0 : hotHyperLink.size());
		jo.put("isNullValueBreak", isNullValueBreak);
		jo.put("isHighChart", isHighChart);
		jo.put("interactiveBorder", interactiveBorder);
		jo.put("interactiveHighlight", interactiveHighlight);
		jo.put("interactiveOuterlight", interactiveOuterlight);
		jo.put("autoRefreshPerSecond", autoRefreshPerSecond);
		if (outerLight != null && outerLight.getColor() != null) {
			jo.put("outerLight", Utils.javaColorToCSSColor(outerLight.getColor()));
		}
		return jo;
	}
}

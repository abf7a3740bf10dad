package com.fr.startchart;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.chart.Chart;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;
import com.fr.chart.plot.Plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Draws the selected chart of a chart collection whose formulas are worked out: its title at the
 * top, its legend on its side, and its plot's glyph, made from the chart's data, in the rest.
 */
public class ChartPainter implements Painter {
	/**
	 * The margin in pixels around the chart, and between the title and what lies below it.
	 */
	private static final double GAP = 6;

	private ChartCollection chartCollection;
	private String id;
	private Image picture;

	public ChartPainter(ChartCollection chartCollection) {
		this.chartCollection = chartCollection;
	}

	/**
	 * A chart as a result file keeps it: the picture of it, which the painter draws at the size it
	 * is given.
	 */
	public ChartPainter(Image picture) {
		this.picture = picture;
	}

	/**
	 * Names the chart on the page.
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * @return the glyph of the selected chart's plot, made from the chart's data; null without a
	 * chart
	 */
	private PlotGlyph createPlotGlyph() {
		Chart chart = chartCollection.getSelectedChart();
		return chart == null || chart.getPlot() == null ? null : chart.getPlot().createPlotGlyph(chart.createChartData());
	}

	public void paint(Graphics2D g2, int width, int height, Style style) {
		// A painter made from a picture has no collection, so the picture must be handled first.
		if (picture != null) {
			g2.drawImage(picture, 0, 0, width, height, null);
			return;
		}
		Chart chart = chartCollection.getSelectedChart();
		// With no chart or plot nothing is drawn, not even the white background.
		if (chart == null || chart.getPlot() == null) {
			return;
		}
		Plot plot = chart.getPlot();
		// The plot glyph is made first because the legend is made from it.
		PlotGlyph plotGlyph = createPlotGlyph();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, width, height);
		// For example, 200 by 100 pixels leaves an area of 188 by 88 at (6,6).
		Rectangle2D area = new Rectangle2D.Double(GAP, GAP, width - 2 * GAP, height - 2 * GAP);
		if (chart.getTitle() != null && chart.getTitle().getTitleVisble()) {
			RotatedTextGlyph title = chart.getTitle().createGlyph4AxisTitle();
			Rectangle2D size = title.getPreferredBounds();
			title.setBounds(new Rectangle2D.Double(area.getCenterX() - size.getWidth() / 2, area.getY(), size.getWidth(), size.getHeight()));
			title.draw(g2);
			// The title takes its height plus GAP off the top. For example, a 20 pixel title moves
			// the 188 by 88 area down to y 32 and leaves it 62 high.
			area = new Rectangle2D.Double(area.getX(), area.getY() + size.getHeight() + GAP, area.getWidth(), area.getHeight() - size.getHeight() - GAP);
		}
		LegendGlyph legend = plot.createLegendGlyph(plotGlyph);
		if (legend != null) {
			// The layout gives back the area left over for the plot.
			area = legend.layout(area);
		}
		// The size is kept at least 1 by 1, so a small cell or a tall title never gives the plot a
		// zero or negative size.
		plotGlyph.setBounds(new Rectangle2D.Double(area.getX(), area.getY(), Math.max(area.getWidth(), 1), Math.max(area.getHeight(), 1)));
		plotGlyph.layoutDataSeriesGlyph();
		plotGlyph.draw(g2, 0);
		// The legend is drawn after the plot, so it lies on top.
		if (legend != null) {
			legend.draw(g2);
		}
	}
}

package com.fr.chart.base;

import com.fr.chart.Chart;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.plot.MapPlot;
import com.fr.chart.plot.XYScatterPlot;

/**
 * Makes the charts of a kind, named by its plot's tag.
 */
public class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * @return the charts of the kind: for XYScatterPlot points only, points with lines and
	 * points with curves; for MapPlot a map; none for another kind
	 */
	public static Chart[] getChartTypes(String plotName) {
		// Every chart gets its own new plot, so changing one offered chart leaves the others
		// unchanged.
		if (XYScatterPlot.XML_TAG.equals(plotName)) {
			XYScatterPlot lines = new XYScatterPlot();
			// AttrLineStyle(1) on the default attributes adds the lines between points. The first
			// chart keeps none.
			lines.getConditionCollection().getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(1));
			XYScatterPlot curves = new XYScatterPlot();
			curves.getConditionCollection().getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(1));
			// Curves need both the line style and setCurve.
			curves.setCurve(true);
			return new Chart[]{new Chart(new XYScatterPlot()), new Chart(lines), new Chart(curves)};
		} else if (MapPlot.XML_TAG.equals(plotName)) {
			return new Chart[]{new Chart(new MapPlot())};
		}
		return new Chart[0];
	}
}

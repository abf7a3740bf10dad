package com.fr.chart.base;

import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.marker.Marker;

/**
 * Reads the settings of older chart files into the attributes that replace them.
 */
public class ChartXMLCompatibleUtils {

	private ChartXMLCompatibleUtils() {
	}

	/**
	 * Turns off, in the default attributes, the lines through the points (isLine) or their
	 * markers.
	 */
	public static void changeAttrNone(ConditionCollection collection, boolean isLine) {
		// The condition goes into the default attributes. AttrLineStyle(0) removes the lines, and
		// a NullMarker removes the markers.
		if (isLine) {
			collection.getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(0));
		} else {
			collection.getDefaultAttr().addDataSeriesCondition(new AttrMarkerType(Marker.NullMarker));
		}
	}
}

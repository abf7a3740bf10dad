package com.fr.chart.base;

import com.fr.chart.marker.Marker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.RoundMarker;
import com.fr.chart.marker.SquareMarker;

/**
 * Makes markers by their type names.
 */
public class MarkerFactory {

	private MarkerFactory() {
	}

	/**
	 * @return a new marker of the type: "RoundMarker", "SquareMarker", else none (a NullMarker)
	 */
	public static Marker createMarker(String type) {
		// A null or unknown type name gives a NullMarker, so a marker is always returned.
		if (Marker.RoundMarker.equals(type)) {
			return new RoundMarker();
		} else if (Marker.SquareMarker.equals(type)) {
			return new SquareMarker();
		}
		return new NullMarker();
	}
}

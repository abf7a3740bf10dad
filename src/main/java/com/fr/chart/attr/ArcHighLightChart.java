package com.fr.chart.attr;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.geom.Arc2D;

/**
 * A round part of a pie that the page lights up when the pointer is on it.
 */
public class ArcHighLightChart {
	private Arc2D arc;

	public ArcHighLightChart(Arc2D arc) {
		this.arc = arc;
	}

	/**
	 * @return the arc's box and angles: {x, y, width, height, start, extent}
	 */
	public JSONObject toJSONObject() throws JSONException {
		// The box is the bounding rectangle of the arc's whole ellipse. Start and extent are in
		// degrees, as Arc2D gives them.
		JSONObject jo = new JSONObject();
		jo.put("x", arc.getX());
		jo.put("y", arc.getY());
		jo.put("width", arc.getWidth());
		jo.put("height", arc.getHeight());
		jo.put("start", arc.getAngleStart());
		jo.put("extent", arc.getAngleExtent());
		return jo;
	}
}

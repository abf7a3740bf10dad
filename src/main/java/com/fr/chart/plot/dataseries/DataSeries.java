/*
 * Groups a series' index, name and points, keeping the points in the order they are added, and
 * turns them into JSON through each point's own toJSONObject.
 */
package com.fr.chart.plot.dataseries;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.plot.datapoint.DataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of a plot's glyph: its place, name and points.
 */
public class DataSeries {
	private int seriesIndex;
	private String seriesName;
	/**
	 * Holds only DataPoint objects, since addDataPoint is the only way in, so the cast in
	 * getDataPoint holds.
	 */
	private List points = new ArrayList();

	public DataSeries(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void addDataPoint(DataPoint point) {
		points.add(point);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getDataPointCount() minus 1.
	 */
	public DataPoint getDataPoint(int index) {
		return (DataPoint) points.get(index);
	}

	public int getDataPointCount() {
		return points.size();
	}

	/**
	 * @return {name, points: [...]}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("name", seriesName);
		JSONArray array = new JSONArray();
		for (int i = 0; i < points.size(); i++) {
			array.put(getDataPoint(i).toJSONObject());
		}
		jo.put("points", array);
		return jo;
	}
}

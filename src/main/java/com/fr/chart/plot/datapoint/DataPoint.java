/*
 * Carries one point from the plot's data through layout to output. Setters fill in its indexes,
 * value and names, and later its label glyph and shape; toJSONObject turns it into JSON. It keeps
 * two names each for its series and category: the getters give only the display names, while the
 * JSON carries the original ones.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A point of a series in a category: its value (0 and flagged when there is none), its share of
 * the category, its names, and, once laid out, its shape and label.
 */
public class DataPoint {
	private int categoryIndex;
	private int seriesIndex;
	private double value;
	/**
	 * Both value and this flag go into the JSON, so a reader can tell an empty point from a real
	 * zero.
	 */
	private boolean valueIsNull;
	/**
	 * Only setPercentValue sets it; it is written out as "percent".
	 */
	private double percentValue;
	private String categoryName;
	private String categoryOriginalName;
	private String seriesName;
	private String seriesOriginalName;
	/**
	 * This field and shape stay null until layout sets them, and toJSONObject then leaves out
	 * "label" and "shape".
	 */
	private RotatedTextGlyph dataLabel;
	private Shape shape;

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isValueIsNull() {
		return valueIsNull;
	}

	public void setValueIsNull(boolean valueIsNull) {
		this.valueIsNull = valueIsNull;
	}

	public double getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(double percentValue) {
		this.percentValue = percentValue;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryOriginalName(String categoryOriginalName) {
		this.categoryOriginalName = categoryOriginalName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setSeriesOriginalName(String seriesOriginalName) {
		this.seriesOriginalName = seriesOriginalName;
	}

	public RotatedTextGlyph getDataLabel() {
		return dataLabel;
	}

	public void setDataLabel(RotatedTextGlyph dataLabel) {
		this.dataLabel = dataLabel;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	/**
	 * @return {series, category, value, percent, isNull, label?, shape?: {x, y, width, height}}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("series", seriesOriginalName);
		jo.put("category", categoryOriginalName);
		jo.put("value", value);
		jo.put("percent", percentValue);
		jo.put("isNull", valueIsNull);
		if (dataLabel != null) {
			jo.put("label", dataLabel.toJSONObject());
		}
		if (shape != null) {
			// Any shape is reduced to its bounding box; for example, a circle of radius 3 centred
			// at (10, 10) gives x 7, y 7, width 6, height 6.
			Rectangle2D box = shape.getBounds2D();
			JSONObject bounds = new JSONObject();
			bounds.put("x", box.getX());
			bounds.put("y", box.getY());
			bounds.put("width", box.getWidth());
			bounds.put("height", box.getHeight());
			jo.put("shape", bounds);
		}
		return jo;
	}
}

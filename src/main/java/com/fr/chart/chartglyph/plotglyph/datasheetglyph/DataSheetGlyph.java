/*
 * Builds the JSON form of a plot's data table by walking the glyph's series in index order and
 * each series' points in point order, one row per series. The legend items, matched to series by
 * index, give the row names. The font size of the text attribute is added beside the rows.
 */
package com.fr.chart.chartglyph.plotglyph.datasheetglyph;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.plot.dataseries.DataSeries;

/**
 * The table of a plot's values: a row for each series (headed by its legend item), a column for
 * each category.
 */
public class DataSheetGlyph {
	private PlotGlyph plotGlyph;
	private LegendItem[] items;
	private TextAttr textAttr;

	public DataSheetGlyph(PlotGlyph plotGlyph, LegendItem[] items, TextAttr textAttr) {
		this.plotGlyph = plotGlyph;
		this.items = items;
		this.textAttr = textAttr;
	}

	/**
	 * @return {rows: [{name, values: [...]}]}
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
			DataSeries series = plotGlyph.getSeries(i);
			JSONObject row = new JSONObject();
			// When there are fewer legend items than series, the extra rows take the series' own
			// name; with 3 items and 4 series, row index 3 is named by its series.
			row.put("name", i < items.length ? items[i].getLabel() : series.getSeriesName());
			JSONArray values = new JSONArray();
			for (int j = 0; j < series.getDataPointCount(); j++) {
				// A null point is put as a JSON null, so each row keeps one slot per point in
				// point order.
				values.put(series.getDataPoint(j).isValueIsNull() ? null : Double.valueOf(series.getDataPoint(j).getValue()));
			}
			row.put("values", values);
			rows.put(row);
		}
		JSONObject jo = new JSONObject();
		jo.put("rows", rows);
		// Only the font size is taken from textAttr, so textAttr and its font must be set before
		// this is called.
		jo.put("fontSize", textAttr.getFRFont().getSize());
		return jo;
	}
}

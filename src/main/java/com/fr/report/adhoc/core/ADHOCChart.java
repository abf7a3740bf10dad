package com.fr.report.adhoc.core;

import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;

/**
 * The chart a self-service or BI report asks for: the kind (the tag of its plot, as ChartFactory
 * names the kinds) and which chart of that kind, {chartContent, chartType}.
 */
public class ADHOCChart implements TransJSON {
	private String chartContent;
	private int chartType;

	public String getChartContent() {
		return chartContent;
	}

	public int getChartType() {
		return chartType;
	}

	public void parseJSON(JSONObject jo) throws Exception {
		// A missing key leaves chartContent null and chartType 0.
		chartContent = jo.optString("chartContent", null);
		chartType = jo.optInt("chartType", 0);
	}

	public JSONObject createJSON() throws Exception {
		return new JSONObject().put("chartContent", chartContent).put("chartType", chartType);
	}
}

package com.fr.chart.chartglyph.plotglyph.axisglyph;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An axis of dates, in seconds since 1970 (as ChartUtils.date2Int gives them), labelled at each
 * step: with the day for the day, month and year types, else with the time.
 */
public class DateAxisGlyph extends CategoryAxisGlyph {

	public void initMinMaxValue(double min, double max) {
		initValueRange(min, max);
	}

	protected double[] getTickValues() {
		return getStepValues();
	}

	protected double[] getLabelValues() {
		return getStepValues();
	}

	protected String getLabelText(int index) {
		// Step values are seconds and Date takes milliseconds. The cast to long comes before the
		// multiplication, so fractions of a second are dropped.
		Date date = new Date((long) getStepValues()[index] * 1000);
		if (format != null) {
			return format.format(date);
		}
		// Types up to 3 show only the day. Higher types also show the time.
		return new SimpleDateFormat(mainType <= 3 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(date);
	}
}

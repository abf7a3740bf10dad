package com.fr.chart.base;

import com.fr.base.Formula;
import com.fr.script.core.FArray;
import com.fr.util.Utils;

import java.util.Date;

/**
 * Number and date helpers of the charts.
 */
public class ChartUtils {
	/**
	 * These are the milliseconds of each unit, indexed by type - 1. Months and years are counted
	 * by calendar, so their slots of 0 are never divided by.
	 */
	private static final long[] MILLIS = {24L * 3600 * 1000, 0, 0, 3600L * 1000, 60L * 1000, 1000L};

	private ChartUtils() {
	}

	/**
	 * @return the number the formula gives: its result (the first item of an array result), or
	 * when it has none its text without the leading '='; null when that is no number
	 */
	public static Number formula2Number(Formula formula) {
		if (formula == null) {
			return null;
		}
		Object result = formula.getResult();
		if (result instanceof FArray) {
			// An empty array gives no result, so the formula's own text is parsed instead.
			result = ((FArray) result).length() > 0 ? ((FArray) result).elementAt(0) : null;
		}
		if (result instanceof Number) {
			return (Number) result;
		}
		String text = result != null ? result.toString() : formula.getContent();
		if (text != null && text.startsWith("=")) {
			text = text.substring(1);
		}
		return Utils.string2Number(text);
	}

	/**
	 * @return the date counted in units of the type (1 days, 2 months, 3 years, 4 hours, 5
	 * minutes, 6 seconds) since the start of 1970
	 */
	public static int date2Int(Date date, int type) {
		if (type == 2 || type == 3) {
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			calendar.setTime(date);
			int months = (calendar.get(java.util.Calendar.YEAR) - 1970) * 12 + calendar.get(java.util.Calendar.MONTH);
			// For example, March 1971 gives 12 + 2 = 14 months, and floorDiv(14, 12) = 1 year. A
			// month before 1970 is -1 and falls in year -1.
			return type == 2 ? months : Math.floorDiv(months, 12);
		}
		// floorDiv puts the millisecond before 1970 in day -1, not day 0. A type outside 1 to 6
		// throws ArrayIndexOutOfBoundsException.
		return (int) Math.floorDiv(date.getTime(), MILLIS[type - 1]);
	}
}

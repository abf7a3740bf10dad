package com.fr.base.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers.
 */
public class DateUtils {
	/**
	 * The longer pattern comes first: the date-only pattern would also parse the start of a date
	 * with a time and drop the time.
	 */
	private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
	public static final SimpleDateFormat DATEFORMAT1 = new SimpleDateFormat("yyyy-MM-dd");

	private DateUtils() {
	}

	/**
	 * Reads a date kept as milliseconds since the epoch or written as yyyy-MM-dd[ HH:mm:ss].
	 *
	 * @param returnNull whether text that is no date gives null rather than an exception
	 */
	public static Date string2Date(String text, boolean returnNull) {
		if (text != null) {
			String trimmed = text.trim();
			// Digits alone are always read as milliseconds, so an eight-digit text such as
			// yyyyMMdd is not taken as that day.
			if (trimmed.matches("-?\\d+")) {
				return new Date(Long.parseLong(trimmed));
			}
			for (int i = 0; i < FORMATS.length; i++) {
				try {
					// A new format is made on each call, so no SimpleDateFormat is shared between
					// threads here.
					return new SimpleDateFormat(FORMATS[i]).parse(trimmed);
				} catch (ParseException e) {
					// the next format may fit
				}
			}
		}
		// Null text and text no pattern fits end here.
		if (returnNull) {
			return null;
		}
		throw new IllegalArgumentException("not a date: " + text);
	}

	/**
	 * @param month from 0 for January; a month or day beyond its range runs on into the next ones
	 * @return the start of that day
	 */
	/**
	 * @return the date with its milliseconds, yyyyMMddHHmmssSSS
	 */
	public static String getDate2AllIncludeSSS(Date date) {
		return getDate2Str("yyyyMMddHHmmssSSS", date);
	}

	/**
	 * Months count from 0. Month 12 gives January of the following year, and day 0 gives the last
	 * day of the month before.
	 */
	public static Date createDate(int year, int month, int day) {
		return new GregorianCalendar(year, month, day).getTime();
	}

	/**
	 * @return the date written in the SimpleDateFormat pattern
	 */
	public static String getDate2Str(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return the value as a date: a date as it is, else its text read as string2Date reads it
	 * @param returnNull whether a value that is no date gives null rather than an exception
	 */
	public static Date object2Date(Object value, boolean returnNull) {
		if (value instanceof Date) {
			return (Date) value;
		}
		// A null value is passed on as null text, so returnNull alone decides between null and the
		// exception.
		return string2Date(value == null ? null : value.toString(), returnNull);
	}
}

package com.fr.base.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {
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
			if (trimmed.matches("-?\\d+")) {
				return new Date(Long.parseLong(trimmed));
			}
			for (int i = 0; i < FORMATS.length; i++) {
				try {
					return new SimpleDateFormat(FORMATS[i]).parse(trimmed);
				} catch (ParseException e) {
					// the next format may fit
				}
			}
		}
		if (returnNull) {
			return null;
		}
		throw new IllegalArgumentException("not a date: " + text);
	}

	/**
	 * @return the value when it is a date, else the date its text reads as (see string2Date)
	 */
	public static Date object2Date(Object value, boolean returnNull) {
		return value instanceof Date ? (Date) value : string2Date(value == null ? null : value.toString(), returnNull);
	}
}

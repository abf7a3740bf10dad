package com.fr.base.core;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The format of text: a value is written as its text and text is read as it is.
 */
public class TextFormat extends Format {
	/**
	 * The format holds no state, so one instance serves all callers.
	 */
	private static final TextFormat INSTANCE = new TextFormat();

	private TextFormat() {
	}

	public static TextFormat getInstance() {
		return INSTANCE;
	}

	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		// Null is written as empty text.
		return toAppendTo.append(value == null ? "" : value.toString());
	}

	public Object parseObject(String source, ParsePosition pos) {
		// Parsing consumes all of the source and never fails.
		pos.setIndex(source.length());
		return source;
	}
}

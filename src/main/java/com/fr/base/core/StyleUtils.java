package com.fr.base.core;

import com.fr.base.FRFont;
import com.fr.base.Style;

import java.awt.Color;

/**
 * Changes of a style's font: each gives a copy of the style with its font changed in one way.
 */
public class StyleUtils {

	private StyleUtils() {
	}

	public static Style setReportFontName(Style style, String name) {
		FRFont font = style.getFRFont();
		// Style, size, colour, superscript and subscript are kept; only the name changes.
		return style.deriveFRFont(new FRFont(name, font.getStyle(), font.getSize(), font.getForeground(), font.isSuperscript(), font.isSubscript()));
	}

	public static Style setReportFontSize(Style style, float size) {
		FRFont font = style.getFRFont();
		// The size is rounded to whole points: 10.5 becomes 11 and 10.4 becomes 10.
		return style.deriveFRFont(new FRFont(font.getName(), font.getStyle(), Math.round(size), font.getForeground(), font.isSuperscript(), font.isSubscript()));
	}

	public static Style setReportFontForeground(Style style, Color foreground) {
		FRFont font = style.getFRFont();
		// Only the foreground changes.
		return style.deriveFRFont(new FRFont(font.getName(), font.getStyle(), font.getSize(), foreground, font.isSuperscript(), font.isSubscript()));
	}
}

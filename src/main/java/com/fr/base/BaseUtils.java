package com.fr.base;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the values of cells and widgets.
 */
public class BaseUtils {

	private BaseUtils() {
	}

	/**
	 * @return the text a text value shows: the text itself
	 */
	public static String textToString(String text) {
		return text;
	}

	/**
	 * @return the file at the path, to read
	 */
	public static InputStream readResource(String path) throws IOException {
		// The caller must close the stream. A relative path is read from the working directory.
		return new FileInputStream(path);
	}

	/**
	 * @return the horizontal alignment the style gives its text
	 */
	public static int getAlignment4Horizontal(Style style) {
		// The style must not be null.
		return style.getHorizontalAlignment();
	}
}

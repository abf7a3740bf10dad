package com.fr.util;

import com.fr.base.Formula;
import com.fr.base.core.Attachment;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text and stream helpers of the engine.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * @return the parts of the text between the separators; empty parts are kept
	 */
	public static String[] splitString(String text, char separator) {
		// For example, "a,,b," gives "a", "", "b" and "". Empty text gives one empty part, and
		// null text throws.
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		// The part after the last separator is always added, even when it is empty.
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * @return the text with every occurrence of the literal old text replaced
	 */
	public static String replaceAllString(String text, String oldText, String newText) {
		// String.replace is literal, not a regular expression, so characters such as $ or . need
		// no escaping.
		return text.replace(oldText, newText);
	}

	/**
	 * Makes the folder, with the folders it is in.
	 */
	public static void mkdirs(File folder) {
		// isDirectory is checked first, so an existing folder, for which mkdirs returns false, is
		// not taken for a failure.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IllegalStateException("cannot make the folder " + folder);
		}
	}

	/**
	 * @return whether the text holds a parameter to fill in, as ${name}
	 */
	public static boolean isEmbeddedParameter(String text) {
		// (?s) lets . cross line breaks, so ${a} on a later line is found. ${} with nothing inside
		// does not count.
		return text != null && text.matches("(?s).*\\$\\{[^}]+\\}.*");
	}

	/**
	 * @return the number the value is or reads as; for anything else null, or 0 when returnNull is
	 * false
	 */
	public static Number objectToNumber(Object value, boolean returnNull) {
		Number number = com.fr.script.core.ValueUtils.toNumber(value);
		// When returnNull is true, a value that is no number stays null.
		return number != null || returnNull ? number : Integer.valueOf(0);
	}

	/**
	 * @return the value as text, "" for null
	 */
	public static String objectToString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * @return the bytes of a value shown as an image as that image, of a value shown as a file to
	 * download as an attachment of the file name; other values as they are
	 */
	public static Object resolveOtherValue(Object value, boolean showAsImage, boolean showAsDownload, String fileName) {
		if (!(value instanceof byte[])) {
			return value;
		}
		if (showAsImage) {
			try {
				Image image = ImageIO.read(new ByteArrayInputStream((byte[]) value));
				// ImageIO.read gives null for bytes in no format it can read, and those bytes are
				// returned as they are.
				return image == null ? value : image;
			} catch (IOException e) {
				return value;
			}
		}
		// When both flags are set, the image wins.
		return showAsDownload ? new Attachment(null, "file", fileName, (byte[]) value) : value;
	}

	/**
	 * @return all the bytes left in the stream, which is read to its end but not closed
	 */
	public static byte[] inputStream2Bytes(InputStream in) {
		try {
			// A read failure is rethrown unchecked, and the stream is left open for the caller.
			return in.readAllBytes();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works out the formula with the calculator and keeps the result on it, as
	 * ScriptUtils.executeNormalFormula does.
	 */
	public static void dealFormulaValue(Formula formula, Calculator calculator) {
		ScriptUtils.executeNormalFormula(calculator, formula);
	}

	/**
	 * @return the colour as CSS writes it, rgb(r,g,b); null for null
	 */
	public static String javaColorToCSSColor(Color color) {
		return color == null ? null : "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
	}

	/**
	 * @return the number the text writes: an Integer or Long for a whole number, else a Double;
	 * null when the text is no number
	 */
	public static Number string2Number(String text) {
		if (text == null) {
			return null;
		}
		// Surrounding spaces are allowed.
		String trimmed = text.trim();
		try {
			if (trimmed.matches("[-+]?\\d+")) {
				long value = Long.parseLong(trimmed);
				// For example, "42" gives Integer 42, and "3000000000" gives a Long. A number too
				// big for a long throws and so gives null.
				return value == (int) value ? (Number) Integer.valueOf((int) value) : (Number) Long.valueOf(value);
			}
			// For example, "1.5", ".5", "5." and "1e3" read as Double. "NaN", "Infinity" and hex,
			// which Double.valueOf would accept, give null.
			return trimmed.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?") ? Double.valueOf(trimmed) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a cell looks: its font, background, the format its value is written in, its alignments and
 * paddings. A style does not change; the derive methods give changed copies.
 */
public class Style implements Cloneable, Serializable {
	/**
	 * Shared by every cell that names no style; it stays as it is, since styles change only by
	 * derived copies.
	 */
	public static final Style DEFAULT_STYLE = new Style();

	private FRFont frFont = FRFont.getInstance("SimSun", Font.PLAIN, 12, Color.BLACK);
	private Background background;
	private Format format;
	private int horizontalAlignment = 0;
	private int verticalAlignment = 0;
	private int paddingLeft = 2;
	private int paddingRight = 2;
	private int verticalText = 0;
	private int textStyle = 0;

	public FRFont getFRFont() {
		return frFont;
	}

	public Background getBackground() {
		return background;
	}

	public Format getFormat() {
		return format;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	/**
	 * @return 1 when the text is written from top to bottom, else 0
	 */
	public int getVerticalText() {
		return verticalText;
	}

	/**
	 * @return how text that does not fit is written: 0 wrapped, 1 in one line, 2 and 3 drawn to fit
	 */
	public int getTextStyle() {
		return textStyle;
	}

	/**
	 * @return the class of the page's style sheet that aligns the content: fr-left, fr-right or
	 * fr-center, null for the default
	 */
	public String getContentClsCss() {
		// Any code other than 0, 2 and 4 gives fr-center.
		return horizontalAlignment == 2 ? "fr-left" : horizontalAlignment == 4 ? "fr-right" : horizontalAlignment == 0 ? null : "fr-center";
	}

	/**
	 * @return the CSS of the content's font: family, size, weight, slant and colour
	 */
	public Map getContentStyleCssMap() {
		Map css = new LinkedHashMap();
		css.put("font-family", frFont.getName());
		// Font sizes are in points, so the size is written in pt.
		css.put("font-size", frFont.getSize() + "pt");
		if (frFont.isBold()) {
			css.put("font-weight", "bold");
		}
		if (frFont.isItalic()) {
			css.put("font-style", "italic");
		}
		Color color = frFont.getForeground();
		// A font with no colour writes no color, leaving the page's.
		if (color != null) {
			css.put("color", "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
		}
		return css;
	}

	public Style deriveFRFont(FRFont frFont) {
		// The copy shares font, background and format with the original, so changing one of those
		// objects in place would change both styles.
		Style style = copy();
		style.frFont = frFont;
		return style;
	}

	public Style deriveFormat(Format format) {
		Style style = copy();
		style.format = format;
		return style;
	}

	public Style deriveHorizontalAlignment(int horizontalAlignment) {
		Style style = copy();
		style.horizontalAlignment = horizontalAlignment;
		return style;
	}

	public Style deriveVerticalAlignment(int verticalAlignment) {
		Style style = copy();
		style.verticalAlignment = verticalAlignment;
		return style;
	}

	public Style derivePadding(int paddingLeft, int paddingRight) {
		Style style = copy();
		style.paddingLeft = paddingLeft;
		style.paddingRight = paddingRight;
		return style;
	}

	private Style copy() {
		try {
			return (Style) super.clone();
		} catch (CloneNotSupportedException e) {
			// Style implements Cloneable, so this is never thrown.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the style with its font made small enough for the text to fit the width, in pixels of
	 * the resolution, when the style draws text to fit (text style 2); else the style itself
	 */
	public static Style modCellStyleString(int width, int height, String text, Style style, int resolution) {
		// Only text style 2 is shrunk. Empty text or no width leaves the style as it is.
		if (style.textStyle != 2 || text == null || text.length() == 0 || width <= 0) {
			return style;
		}
		// A 1 by 1 image gives a Graphics2D to measure text with, needing no screen.
		Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FRFont font = style.frFont;
		float size = font.getSize2D();
		// stringWidth is at 72 per inch and is scaled to the resolution: at 96, a text 60 wide is
		// 80 pixels. Goes down a point at a time and stops at 1 even if the text is still too
		// wide.
		while (size > 1 && g2.getFontMetrics(font.deriveFont(size)).stringWidth(text) * resolution / 72.0 > width) {
			size--;
		}
		g2.dispose();
		// An unchanged size gives back the same style object. FRFont takes a whole size, hence the
		// rounding.
		return size == font.getSize2D() ? style : style.deriveFRFont(new FRFont(font.getName(), font.getStyle(), Math.round(size),
				font.getForeground(), font.isSuperscript(), font.isSubscript()));
	}

	/**
	 * @return the value written in the format, or as its text when there is none
	 */
	public static String valueToText(Object value, Format format) {
		if (value == null) {
			return "";
		}
		if (format != null) {
			try {
				// Format throws IllegalArgumentException for a value it cannot write, such as a
				// String given to a DecimalFormat.
				return format.format(value);
			} catch (IllegalArgumentException e) {
				// a value the format does not take is written as it is
			}
		}
		return value.toString();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The defaults match the field defaults, so a missing attribute reads as the default
			// style.
			horizontalAlignment = reader.getAttrAsInt("horizontal_alignment", 0);
			verticalAlignment = reader.getAttrAsInt("vertical_alignment", 0);
			paddingLeft = reader.getAttrAsInt("paddingLeft", 2);
			paddingRight = reader.getAttrAsInt("paddingRight", 2);
			verticalText = reader.getAttrAsInt("verticalText", 0);
			textStyle = reader.getAttrAsInt("textStyle", 0);
		} else if ("FRFont".equals(reader.getTagName())) {
			// Colour is read with alpha, matching getRGB, which writes it in the top byte.
			frFont = new FRFont(reader.getAttrAsString("name", "SimSun"), reader.getAttrAsInt("style", Font.PLAIN), reader.getAttrAsInt("size", 12),
					new Color(reader.getAttrAsInt("foreground", Color.BLACK.getRGB()), true),
					reader.getAttrAsBoolean("superscript", false), reader.getAttrAsBoolean("subscript", false));
		} else if ("Background".equals(reader.getTagName())) {
			background = BaseXMLUtils.readBackground(reader);
		} else if ("Format".equals(reader.getTagName())) {
			String pattern = reader.getAttrAsString("pattern", "");
			// Only type "date" gives a date format; any other type, or none, gives a
			// DecimalFormat. No pattern gives an empty one.
			format = "date".equals(reader.getAttrAsString("type", null)) ? new SimpleDateFormat(pattern) : new DecimalFormat(pattern);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Style").attr("horizontal_alignment", horizontalAlignment).attr("vertical_alignment", verticalAlignment)
				.attr("paddingLeft", paddingLeft).attr("paddingRight", paddingRight);
		// Written only when not 0, the default readXML falls back to.
		if (verticalText != 0) {
			writer.attr("verticalText", verticalText);
		}
		if (textStyle != 0) {
			writer.attr("textStyle", textStyle);
		}
		writer.startTAG("FRFont").attr("name", frFont.getName()).attr("style", frFont.getStyle()).attr("size", frFont.getSize())
				.attr("foreground", frFont.getForeground().getRGB());
		if (frFont.isSuperscript()) {
			writer.attr("superscript", true);
		}
		if (frFont.isSubscript()) {
			writer.attr("subscript", true);
		}
		// Closes FRFont, so background and format are written as children of Style.
		writer.end();
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		// A format of another kind is not written and reads back as none.
		if (format instanceof SimpleDateFormat) {
			writer.startTAG("Format").attr("type", "date").attr("pattern", ((SimpleDateFormat) format).toPattern()).end();
		} else if (format instanceof DecimalFormat) {
			writer.startTAG("Format").attr("pattern", ((DecimalFormat) format).toPattern()).end();
		}
		writer.end();
	}

	public boolean equals(Object o) {
		if (!(o instanceof Style)) {
			return false;
		}
		Style other = (Style) o;
		return ComparatorUtils.equals(frFont, other.frFont) && ComparatorUtils.equals(background, other.background)
				&& ComparatorUtils.equals(format, other.format) && horizontalAlignment == other.horizontalAlignment
				&& verticalAlignment == other.verticalAlignment && paddingLeft == other.paddingLeft && paddingRight == other.paddingRight
				&& verticalText == other.verticalText && textStyle == other.textStyle;
	}

	public int hashCode() {
		// From the font and horizontal alignment only, which equal styles share, so it agrees with
		// equals.
		return frFont.hashCode() * 31 + horizontalAlignment;
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy that shares font, background and format.
		return super.clone();
	}
}

package com.fr.web.core;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Attachment;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.CodeUtils;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.web.Repository;
import com.fr.web.StyleWithSize;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Writes the look and the drawn values of a report's cells into their tags.
 */
public class ReportHTMLWriterUtils {

	private ReportHTMLWriterUtils() {
	}

	/**
	 * Writes the colour of the cell's background as the tag's background.
	 */
	public static void style2Css4Background(StyleWithSize style, Tag tag, CellGUIAttr cellGUIAttr, Repository repo, Object value) {
		// Only a plain colour is written. Any other background leaves the tag without one.
		if (style.getStyle().getBackground() instanceof ColorBackground) {
			Color color = ((ColorBackground) style.getStyle().getBackground()).getColor();
			// Alpha is dropped: a colour of red 255, green 0, blue 0 gives "rgb(255,0,0)".
			tag.css("background-color", "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
		}
	}

	/**
	 * Puts the value into the tag as what it shows: an image or a drawing as an img of its PNG, an
	 * attachment as its file name, anything else as its text.
	 */
	public static void value2PaintableTag(Object value, StyleWithSize style, Tag tag, Repository repo) {
		// Image is tested before Painter, so a value that is both is written as an image, not
		// painted.
		Image image = value instanceof Image ? (Image) value : value instanceof Painter ? paint((Painter) value, style) : null;
		if (image != null) {
			tag.sub(new Tag("img").attr("src", "data:image/png;base64," + png(image)));
		} else if (value instanceof Attachment) {
			tag.sub(new TextHtml(CodeUtils.htmlEncode(((Attachment) value).getFilename())));
		} else if (value != null) {
			// Text is HTML-encoded, so a value holding < or & shows as those characters. A null
			// value adds nothing.
			tag.sub(new TextHtml(CodeUtils.htmlEncode(value.toString())));
		}
	}

	/**
	 * As value2PaintableTag, for a page to print.
	 */
	public static void value2PaintableTag4Print(Object value, StyleWithSize style, Tag tag, Repository repo) {
		value2PaintableTag(value, style, tag, repo);
	}

	private static Image paint(Painter painter, StyleWithSize style) {
		// BufferedImage refuses a width or height of 0 or less, so the cell's size is raised to at
		// least 1 by 1.
		BufferedImage image = new BufferedImage(Math.max(style.getWidth(), 1), Math.max(style.getHeight(), 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		// A style without its own Style paints with the default one.
		painter.paint(g2, image.getWidth(), image.getHeight(), style.getStyle() == null ? Style.DEFAULT_STYLE : style.getStyle());
		g2.dispose();
		return image;
	}

	private static String png(Image image) {
		BufferedImage buffered;
		if (image instanceof BufferedImage) {
			buffered = (BufferedImage) image;
		} else {
			// A width or height not yet known comes back as -1, and is raised to 1 as above.
			buffered = new BufferedImage(Math.max(image.getWidth(null), 1), Math.max(image.getHeight(null), 1), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = buffered.createGraphics();
			g2.drawImage(image, 0, 0, null);
			g2.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffered, "png", out);
		} catch (IOException e) {
			// Wrapped as unchecked, because the callers declare no IOException.
			throw new RuntimeException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}

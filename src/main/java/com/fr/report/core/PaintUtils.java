package com.fr.report.core;

import javax.swing.JEditorPane;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws cell contents into images.
 */
public class PaintUtils {

	private PaintUtils() {
	}

	/**
	 * @return an image of the bounds' size with the HTML drawn into it from the offsets on
	 */
	public static BufferedImage createHTMLContentBufferedImage(String html, Rectangle bounds, int x, int y) {
		// At least 1 by 1, since BufferedImage rejects a zero width or height.
		BufferedImage image = new BufferedImage(Math.max(bounds.width, 1), Math.max(bounds.height, 1), BufferedImage.TYPE_INT_ARGB);
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setOpaque(false);
		// The pane gets what is left after the offsets, so the HTML is laid out within the image.
		pane.setSize(image.getWidth() - x, image.getHeight() - y);
		Graphics2D g2 = image.createGraphics();
		g2.translate(x, y);
		pane.paint(g2);
		g2.dispose();
		return image;
	}
}

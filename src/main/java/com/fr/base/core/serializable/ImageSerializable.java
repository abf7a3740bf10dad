/*
 * Turns an AWT image into PNG bytes so it can be serialized, and decodes those bytes back into an
 * image on request.
 */
package com.fr.base.core.serializable;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * An image in serializable form: its PNG bytes.
 */
public class ImageSerializable implements Serializable {
	private final byte[] png;

	public ImageSerializable(Image image) throws IOException {
		// A width or height that is still unknown (-1) or zero becomes 1, since BufferedImage
		// needs a positive size; ARGB keeps transparency.
		BufferedImage buffered = new BufferedImage(Math.max(image.getWidth(null), 1), Math.max(image.getHeight(null), 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buffered.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(buffered, "png", out);
		png = out.toByteArray();
	}

	public Image getImage() throws IOException {
		// Each call decodes the bytes again and gives a new image.
		return ImageIO.read(new ByteArrayInputStream(png));
	}
}

package com.fr.base.unit;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A rectangle whose position and size are lengths, such as the bounds of a block on a sheet.
 */
public class UnitRectangle implements Cloneable, Serializable {
	public UNIT x;
	public UNIT y;
	public UNIT width;
	public UNIT height;

	public UnitRectangle(UNIT x, UNIT y, UNIT width, UNIT height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public UnitRectangle(UnitRectangle rect) {
		// The copy shares the other rectangle's lengths. Its fields can still be reassigned on
		// their own.
		this(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * The rectangle of the given pixels at the given resolution (dots per inch).
	 */
	public UnitRectangle(Rectangle rect, int resolution) {
		this(pix2FU(rect.x, resolution), pix2FU(rect.y, resolution), pix2FU(rect.width, resolution), pix2FU(rect.height, resolution));
	}

	private static UNIT pix2FU(int pixels, int resolution) {
		// The value is multiplied as a long before dividing, so only the final fraction of a FU is
		// dropped. For example, 1 pixel at 72 dpi is 12700 FU.
		return FU.getInstance(pixels * FU.PER_INCH / resolution);
	}

	/**
	 * The lengths are immutable, so the copy shares them.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

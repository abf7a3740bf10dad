package com.fr.base.unit;

/**
 * A length in pixels at 96 dpi, the unit older files stored sizes in.
 */
public class OLDPIX extends UNIT {
	static final int RESOLUTION = 96;

	private final int pixels;

	public OLDPIX(int pixels) {
		this.pixels = pixels;
	}

	public long toFU() {
		// The int is widened to long before multiplying. For example, 10 pixels give 10 × 914400 /
		// 96 = 95250 FU.
		return pixels * FU.PER_INCH / RESOLUTION;
	}
}

package com.fr.base.unit;

/**
 * Points, 72 to the inch.
 */
public class PT {

	private PT() {
	}

	/**
	 * @return the points in pixels of the resolution (dots per inch)
	 */
	public static double pt2pix(double pt, int resolution) {
		// At 96 dpi, 12 pt gives 12 × 96 / 72 = 16 pixels.
		return pt * resolution / 72;
	}
}

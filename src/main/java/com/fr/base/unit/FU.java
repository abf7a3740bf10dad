package com.fr.base.unit;

/**
 * The engine's fine unit, in which all lengths are kept and compared: one inch is 914400 FU, so
 * one millimetre is 36000 FU, one point (1/72 inch) 12700 FU and one pixel at 96 dpi 9525 FU.
 */
public class FU extends UNIT {
	/**
	 * 914400 = 25.4 × 36000 = 72 × 12700 = 96 × 9525, so millimetres, points and 96 dpi pixels all
	 * convert to whole FU.
	 */
	static final long PER_INCH = 914400;
	static final long PER_MM = 36000;

	private final long value;

	private FU(long value) {
		this.value = value;
	}

	/**
	 * @return the length of the given number of FU
	 */
	public static FU getInstance(long value) {
		return new FU(value);
	}

	public long toFU() {
		return value;
	}
}

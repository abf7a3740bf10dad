package com.fr.base.unit;

import java.io.Serializable;

/**
 * A length, such as a row height or a column width. Each kind of unit says how long it is in FU,
 * the engine's fine unit; sums, differences, comparisons and conversions all go through FU, so
 * lengths of different kinds mix freely and are equal when their FU are.
 */
public abstract class UNIT implements Serializable {

	/**
	 * The length zero.
	 */
	public static final UNIT ZERO = FU.getInstance(0);

	/**
	 * @return this length in FU
	 */
	public abstract long toFU();

	/**
	 * @return this length in pixels of the given resolution (dots per inch)
	 */
	public double toPixD(int resolution) {
		// The cast to double comes first, so the division keeps fractions. For example, 9525 FU at
		// 96 dpi is 1.0 pixel.
		return (double) toFU() * resolution / FU.PER_INCH;
	}

	/**
	 * @return this length in whole pixels of the given resolution, rounded to the nearest
	 */
	public int toPixI(int resolution) {
		return (int) Math.round(toPixD(resolution));
	}

	/**
	 * @return this length in millimetres, rounded to 2 decimals
	 */
	public double toMMValue4Scale2() {
		// For example, 95250 FU gives round(264.58…) / 100 = 2.65 mm.
		return Math.round(toFU() * 100.0 / FU.PER_MM) / 100.0;
	}

	public UNIT add(UNIT other) {
		// The result is always an FU, whatever kinds are added.
		return FU.getInstance(toFU() + other.toFU());
	}

	public UNIT subtract(UNIT other) {
		return FU.getInstance(toFU() - other.toFU());
	}

	public boolean more_than_zero() {
		return toFU() > 0;
	}

	public boolean more_than_or_equal_zero() {
		return toFU() >= 0;
	}

	public boolean less_than_zero() {
		return toFU() < 0;
	}

	public boolean less_than_or_equal_zero() {
		return toFU() <= 0;
	}

	public boolean equals(Object o) {
		// Equality is by FU, so new OLDPIX(96) equals FU.getInstance(914400).
		return o instanceof UNIT && ((UNIT) o).toFU() == toFU();
	}

	public int hashCode() {
		return Long.hashCode(toFU());
	}
}

package com.fr.base;

import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.UNIT;

/**
 * Constants of the report engine.
 */
public class Constants {

	/**
	 * The height of a row that was given none.
	 */
	public static final UNIT DEFAULT_ROW_HEIGHT = new OLDPIX(19);

	/**
	 * The width of a column that was given none.
	 */
	public static final UNIT DEFAULT_COL_WIDTH = new OLDPIX(72);

	/**
	 * The tolerance of one pixel under which two lengths count as touching.
	 */
	public static final UNIT DELTA = new OLDPIX(1);

	/**
	 * Marks a value that was never set; compare with ==.
	 */
	public static final Object INIT_NULL = new Object();

	/**
	 * Holds only constants and is never instantiated.
	 */
	private Constants() {
	}
}

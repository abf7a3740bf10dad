package com.fr.bi.report.widget;

import com.fr.base.Style;

/**
 * The look of the cells of a BI table: their values centred.
 */
public class BITableStyle {
	/**
	 * This is derived once per instance from the default style, and every call returns the same
	 * Style.
	 */
	private final Style cellStyle = Style.DEFAULT_STYLE.deriveHorizontalAlignment(1);

	public Style getCellStyle() {
		return cellStyle;
	}
}

package com.fr.bi.report.poly;

import com.fr.base.Style;

/**
 * The base of a text widget's blocks: the text and its style.
 */
public abstract class BIPolyGETextAbstractBlock extends BIPolyGEAbstractBlock {
	/**
	 * Both fields stay null until set; nothing here gives a default.
	 */
	private Style style;
	private String value;

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

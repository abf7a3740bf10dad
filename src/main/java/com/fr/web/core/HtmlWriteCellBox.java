package com.fr.web.core;

import com.fr.report.cell.CellElement;

/**
 * A cell as the page writes it: the cell, the ids of the page's places it stands for, and whether
 * the box only continues a cell written elsewhere.
 */
public class HtmlWriteCellBox {
	private final CellElement cell;
	private final Object[] htmlID;
	private final boolean boxUseless;

	/**
	 * The array is kept as given, not copied, so later changes the caller makes to it show through
	 * getHtmlID.
	 */
	public HtmlWriteCellBox(CellElement cell, Object[] htmlID, boolean boxUseless) {
		this.cell = cell;
		this.htmlID = htmlID;
		this.boxUseless = boxUseless;
	}

	public CellElement getCell() {
		return cell;
	}

	public Object[] getHtmlID() {
		return htmlID;
	}

	public boolean isBoxUSELESS() {
		return boxUseless;
	}
}

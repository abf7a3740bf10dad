package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional attributes of the cells of page results.
 */
public class PageCellElementAttribute {
	/**
	 * The Page. prefix keeps these keys apart from the same attributes of other cell kinds.
	 */
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("Page.CELLGUIATTR");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("Page.NAMEHYPERLINKGROUP");
	public static final CellElementAttribute PAGE = new CellElementAttribute("Page.PAGE");

	private PageCellElementAttribute() {
	}
}

/*
 * Holds the keys under which cells of analysis results keep their optional attributes; each key is
 * a constant made once.
 */
package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional attributes of the cells of analysis results.
 */
public class AnalyCellElementAttribute {
	/**
	 * Every name carries the "Analy." prefix because CellElementAttribute compares and hashes by
	 * name alone, so these keys stay distinct from the same-purpose keys of the other families.
	 */
	public static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute("Analy.HIGHLIGHTGROUP");
	public static final CellElementAttribute PRESENT = new CellElementAttribute("Analy.PRESENT");
	public static final CellElementAttribute WIDGET = new CellElementAttribute("Analy.WIDGET");
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("Analy.CELLGUIATTR");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("Analy.NAMEHYPERLINKGROUP");
	public static final CellElementAttribute PAGE = new CellElementAttribute("Analy.PAGE");

	/**
	 * The constructor is private because the class only holds constants.
	 */
	private AnalyCellElementAttribute() {
	}
}

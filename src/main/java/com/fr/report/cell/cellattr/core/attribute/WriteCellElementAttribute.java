/*
 * Holds the keys under which cells of filled-in results keep their optional attributes, one
 * constant per kind.
 */
package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional attributes of the cells of filled-in (write) results.
 */
public class WriteCellElementAttribute {
	/**
	 * The "Write." prefix keeps each key distinct from the keys of other families, because key
	 * equality is by name.
	 */
	public static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute("Write.HIGHLIGHTGROUP");
	public static final CellElementAttribute PRESENT = new CellElementAttribute("Write.PRESENT");
	public static final CellElementAttribute WIDGET = new CellElementAttribute("Write.WIDGET");
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("Write.CELLGUIATTR");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("Write.NAMEHYPERLINKGROUP");
	public static final CellElementAttribute PAGE = new CellElementAttribute("Write.PAGE");
	/**
	 * This set has an insert-policy key like the template keys, but no expand key.
	 */
	public static final CellElementAttribute CELLINSERTPOLICYATTR = new CellElementAttribute("Write.CELLINSERTPOLICYATTR");

	private WriteCellElementAttribute() {
	}
}

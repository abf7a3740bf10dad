/*
 * Holds the keys under which template cells keep their optional attributes, one constant per kind
 * of attribute.
 */
package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional attributes of the cells of templates.
 */
public class TemplateCellElementAttribute {
	/**
	 * The "Template." prefix keeps these keys apart from the other families' keys, since keys are
	 * equal exactly when their names are.
	 */
	public static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute("Template.HIGHLIGHTGROUP");
	public static final CellElementAttribute PRESENT = new CellElementAttribute("Template.PRESENT");
	public static final CellElementAttribute WIDGET = new CellElementAttribute("Template.WIDGET");
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("Template.CELLGUIATTR");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("Template.NAMEHYPERLINKGROUP");
	public static final CellElementAttribute PAGE = new CellElementAttribute("Template.PAGE");
	/**
	 * Unlike the Analy and Write key classes, this set also has an expand key as well as the
	 * insert-policy key.
	 */
	public static final CellElementAttribute CELLINSERTPOLICYATTR = new CellElementAttribute("Template.CELLINSERTPOLICYATTR");
	public static final CellElementAttribute CELLEXPANDATTR = new CellElementAttribute("Template.CELLEXPANDATTR");

	private TemplateCellElementAttribute() {
	}
}

package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional attributes of the cells of form results.
 */
public class FormCellElementAttribute {
	/**
	 * The Form. prefix keeps these keys apart from the same attributes of the other cell kinds.
	 */
	public static final CellElementAttribute WIDGET = new CellElementAttribute("Form.WIDGET");
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("Form.CELLGUIATTR");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("Form.NAMEHYPERLINKGROUP");
	public static final CellElementAttribute PAGE = new CellElementAttribute("Form.PAGE");

	private FormCellElementAttribute() {
	}
}

package com.fr.report.cell;

/**
 * Makes the empty cells of a grid, of the kind the grid holds.
 */
public interface CellElementCaseCreator {

	/**
	 * WriteRWorkSheet's creator returns a new DefaultTemplateCellElement on every call.
	 */
	public CellElement createDefaultCellElementCase();
}

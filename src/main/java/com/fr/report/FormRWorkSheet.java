package com.fr.report;

import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultPageCellElement;

/**
 * A sheet of a form result: one grid of result cells, whose widgets the form shows.
 */
public class FormRWorkSheet extends AbstractResECWorkSheet implements FormECReport {
	/**
	 * New cells are DefaultPageCellElement, as in a page result sheet.
	 */
	private static final CellElementCaseCreator FORM_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultPageCellElement();
		}
	};

	/**
	 * A result block, which the casts of AbstractResECWorkSheet require.
	 */
	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		return new ResultElementCaseBlockImplement(FORM_CELLS);
	}
}

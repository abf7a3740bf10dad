/*
 * Gives a page-result sheet its grid: createElementCaseBlockImplement builds a result block whose
 * default cells, made by the shared PAGE_CELLS creator, are DefaultPageCellElement objects, the
 * same kind FormRWorkSheet uses.
 */
package com.fr.report;

import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultPageCellElement;

/**
 * A sheet of a page result: one grid of page cells.
 */
public class PageRWorkSheet extends AbstractResECWorkSheet implements PageECReport {
	/**
	 * Static, so one creator serves every sheet of this class.
	 */
	private static final CellElementCaseCreator PAGE_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultPageCellElement();
		}
	};

	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		return new ResultElementCaseBlockImplement(PAGE_CELLS);
	}
}

package com.fr.report;

import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultViewCellElement;

/**
 * A sheet of an analysis result: one grid of analysis cells, which know the cells they were made
 * under.
 */
public class AnalyRWorkSheet extends AbstractResECWorkSheet implements AnalyECReport {
	/**
	 * New cells of the grid are DefaultViewCellElement; one creator is shared by all sheets of
	 * this kind.
	 */
	private static final CellElementCaseCreator ANALY_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultViewCellElement();
		}
	};

	/**
	 * A result block, which the casts of AbstractResECWorkSheet require.
	 */
	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		return new ResultElementCaseBlockImplement(ANALY_CELLS);
	}
}

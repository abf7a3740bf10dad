package com.fr.report.poly;

import com.fr.main.ResultWorkBook;
import com.fr.report.ResultReport;
import com.fr.report.block.Block;
import com.fr.report.elementcase.ElementCase;

/**
 * The base of the results of a block sheet: the result blocks, each where it stands once the
 * blocks above and on the left of it have grown (PolyCoreUtils.relayout), in the result workbook
 * it belongs to.
 */
public abstract class AbstractResPolyReport extends AbstractPolyReport implements ResultReport {
	/**
	 * Transient: left out when the report is serialized, so it is null after reading back until
	 * set.
	 */
	private transient ResultWorkBook resultWorkBook;

	public ResultWorkBook getResultWorkBook() {
		return resultWorkBook;
	}

	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		this.resultWorkBook = resultWorkBook;
	}

	/**
	 * @return the block as the grid it shows as on the web and on pages: a block of cells itself, a
	 * chart block one cell holding its chart; null for another block
	 */
	public ElementCase getElementCase(int index) {
		Block block = getBlock(index);
		// Chart blocks are checked before isCells, so each one becomes a grid through
		// toElementCase.
		return block instanceof ResultChartBlock ? ((ResultChartBlock) block).toElementCase() : block.isCells() ? (ElementCase) block : null;
	}
}

package com.fr.report.poly;

import com.fr.report.block.PagePolyBlock;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;

/**
 * A result block of page cells, of the page result of a block sheet.
 */
public class PageECBlock extends ResultECBlock implements PagePolyBlock {

	/**
	 * The cells this block makes by default are page cells.
	 */
	protected CellElement createDefaultCellElementCase() {
		return new DefaultPageCellElement();
	}
}

package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.script.core.parser.ColumnRowRange;

/**
 * A grid of result cells that users fill in.
 */
public interface WriteECReport extends ResultECReport {

	/**
	 * @param currentColumnRow the cell the reference is made from; null when it is made from
	 * another sheet
	 * @return the cells of this sheet the reference stands for
	 */
	public Object resolveColumnRowRange(ColumnRowRange columnRowRange, ColumnRow currentColumnRow);
}

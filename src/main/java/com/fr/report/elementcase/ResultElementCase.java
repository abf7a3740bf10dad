package com.fr.report.elementcase;

import com.fr.report.cell.ResultCellElement;

/**
 * A grid of result cells, with the rows and columns of the template each came from.
 */
public interface ResultElementCase extends ElementCase {

	public ResultCellElement getResultCellElement(int column, int row);

	/**
	 * Entry i gives the template row that result row i came from.
	 */
	public int[] getRowMappingArray();

	public void setRowMappingArray(int[] rowMappingArray);

	public int[] getColumnMappingArray();

	public void setColumnMappingArray(int[] columnMappingArray);
}

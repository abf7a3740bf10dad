package com.fr.base;

/**
 * A change of a sheet's rows or columns, such as inserting or removing one, that moves the cell
 * references, sizes and formulas bound to them.
 */
public interface MOD_COLUMN_ROW {

	/**
	 * @return where the given cell is after the change
	 */
	public ColumnRow mod_columnrow(ColumnRow columnrow);

	/**
	 * Changes the list of row heights or column widths the same way.
	 */
	public void mod_cwidth_rheight();

	/**
	 * @return the formula text with its cell references moved by the change
	 */
	public String mod_fm_statement(String statement);
}

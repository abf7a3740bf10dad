package com.fr.script;

import com.fr.base.ColumnRow;

/**
 * A source of names for a calculator. The calculator asks the name spaces pushed on it, the last
 * pushed first, and takes the first answer that is not null.
 */
public interface NameSpace {

	/**
	 * @param name what the formula names: a String such as "$p", "p" or "$$$", or a parse node such
	 * as a ColumnRowRange (A1, A1:B3), a CRAddress (&A1), a SheetIntervalLiteral (Sheet2!A1), a
	 * BlockIntervalLiteral (block1~A1) or a DatasetFunctionCall (ds1.select(name))
	 * @return its value, or null when this name space does not know it; cells given as a
	 * CellElement or an array of them stand for their values
	 */
	public Object getVariable(Object name, Calculator calculator);

	/**
	 * @return the function of that name, or null when this name space has none
	 */
	public Function getMethod(Object name, Calculator calculator);

	/**
	 * @return the cells that the template cell at that position became: a CellElement, an array
	 * of them, or null when this name space does not know
	 */
	public Object getRelateCellElements(ColumnRow columnRow, Calculator calculator);
}

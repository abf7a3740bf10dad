package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * A reference to cells of another sheet, such as Sheet2!A1 or Sheet2!A1:B3.
 */
public class SheetIntervalLiteral extends Atom {
	private final String sheetName;
	private final Atom sheetAtom;

	SheetIntervalLiteral(String sheetName, Atom sheetAtom) {
		this.sheetName = sheetName;
		this.sheetAtom = sheetAtom;
	}

	public String getSheetName() {
		return sheetName;
	}

	/**
	 * @return the cells on that sheet, a ColumnRowRange
	 */
	public Atom getSheetAtom() {
		return sheetAtom;
	}

	public Object eval(Calculator calculator) {
		// children() is not overridden, so trav4Hunt does not reach the cells inside, and exString
		// leaves Sheet2!A1 as written.
		return calculator.resolveVariable(this);
	}
}

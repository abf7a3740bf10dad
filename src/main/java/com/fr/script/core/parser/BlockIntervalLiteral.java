package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * A reference to cells of another block of the sheet, such as block1~A1 or block1~A1:B3.
 */
public class BlockIntervalLiteral extends Atom {
	private final String blockName;
	private final Atom blockAtom;

	BlockIntervalLiteral(String blockName, Atom blockAtom) {
		this.blockName = blockName;
		this.blockAtom = blockAtom;
	}

	public String getBlockName() {
		return blockName;
	}

	/**
	 * @return the cells in that block, a ColumnRowRange
	 */
	public Atom getBlockAtom() {
		return blockAtom;
	}

	/**
	 * children() is not overridden, so trav4Hunt does not reach the cells inside, and exString
	 * leaves block1~A1 as written.
	 */
	public Object eval(Calculator calculator) {
		return calculator.resolveVariable(this);
	}
}

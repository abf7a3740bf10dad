package com.fr.report.core.analysis;

import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.BlockIntervalLiteral;

/**
 * Resolves references to the cells of the blocks of a block sheet (block1~C2) for a formula that
 * stands outside them, such as a chart block's: the result cells the named block's cells became in
 * the run of the sheet.
 */
public class BlockIntervalNameSpace extends AbstractNameSpace {
	private final AbstractAnalysisGrid context;

	/**
	 * @param context the run of the sheet; null when no block names another, and then no reference
	 * resolves
	 */
	public BlockIntervalNameSpace(AbstractAnalysisGrid context) {
		this.context = context;
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (!(name instanceof BlockIntervalLiteral)) {
			return null;
		}
		BlockIntervalLiteral literal = (BlockIntervalLiteral) name;
		// A null context, an unknown block name or a literal that is not a range gives null.
		return ResultBoxFactory.resolveInterval(context, literal.getBlockAtom(), literal.getBlockName());
	}
}

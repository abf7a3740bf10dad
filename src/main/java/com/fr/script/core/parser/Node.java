package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a parsed formula. It knows the formula text it was parsed from and where in it it
 * stands; its text is that part of the formula.
 */
public abstract class Node {
	private static final Node[] NONE = new Node[0];

	/**
	 * Set by FormulaParser.place(); toString and exString need them.
	 */
	String source;
	int start;
	int end;

	public abstract Object eval(Calculator calculator) throws UtilEvalError;

	/**
	 * @return the nodes directly inside this one that belong to the formula's own sheet, in the
	 * order of the text
	 */
	Node[] children() {
		return NONE;
	}

	/**
	 * Adds to the list this node and the nodes inside it that are of the given class, in the order
	 * of the text.
	 */
	public void trav4Hunt(Class type, List list) {
		// The node comes before its children, so text order holds as long as children() lists them
		// in that order.
		if (type.isInstance(this)) {
			list.add(this);
		}
		for (Node child : children()) {
			child.trav4Hunt(type, list);
		}
	}

	/**
	 * Adds to the list the references to cells of other blocks, the BlockIntervalLiterals, in this
	 * node.
	 */
	public void trav4HuntBIL(List list) {
		trav4Hunt(BlockIntervalLiteral.class, list);
	}

	/**
	 * @return the whole formula text with each reference to a cell of its own sheet inside this
	 * node moved to the cells the calculator relates to it (see ColumnRowRange)
	 */
	public String exString(Calculator calculator) {
		List<ColumnRowRange> ranges = new ArrayList<ColumnRowRange>();
		trav4Hunt(ColumnRowRange.class, ranges);
		// The whole source is copied, so the result is the full formula even when called on an
		// inner node.
		StringBuilder sb = new StringBuilder(source);
		// Replaces from last to first, so the offsets of earlier ranges still hold after a
		// replacement changes the length, as A1 to C5:C9 adds 4 characters.
		for (int i = ranges.size() - 1; i >= 0; i--) {
			ColumnRowRange range = ranges.get(i);
			sb.replace(range.start, range.end, range.exText(calculator));
		}
		return sb.toString();
	}

	public String toString() {
		return source.substring(start, end);
	}
}

package com.fr.script;

import com.fr.base.ColumnRow;

/**
 * A name space that only has variables: it knows no function and no cells.
 */
public abstract class AbstractNameSpace implements NameSpace {

	/**
	 * Null means not known here, so the calculator goes on to its next source or to the built-ins.
	 */
	public Function getMethod(Object name, Calculator calculator) {
		return null;
	}

	public Object getRelateCellElements(ColumnRow columnRow, Calculator calculator) {
		return null;
	}
}

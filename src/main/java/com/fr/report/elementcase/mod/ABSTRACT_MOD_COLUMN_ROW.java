package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.base.MOD_COLUMN_ROW;

/**
 * The base of inserting or removing a row or a column at an index: it holds the index and the
 * list of row heights or column widths the change applies to.
 */
public abstract class ABSTRACT_MOD_COLUMN_ROW implements MOD_COLUMN_ROW, InsertDeleteRowOrColumnAction {
	protected int index;
	/**
	 * Held as given, not copied, so the change acts on the grid's own list.
	 */
	protected DynamicUnitList dynamicUnitLis;

	protected ABSTRACT_MOD_COLUMN_ROW(int index, DynamicUnitList dynamicUnitList) {
		this.index = index;
		this.dynamicUnitLis = dynamicUnitList;
	}
}

package com.fr.bi.data;

/**
 * A loaded table as it is: all its rows, its own groups.
 */
public class DefaultInitedDataModel extends InitedDataModel {

	/**
	 * Adds nothing, so every row is shown in table order and no filter, grouping or sort applies.
	 */
	public DefaultInitedDataModel(BIInitedTableData itd) {
		super(itd);
	}
}

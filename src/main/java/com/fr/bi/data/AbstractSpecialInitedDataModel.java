package com.fr.bi.data;

import java.util.Map;

/**
 * A loaded table with groups of its own (filtered or grouped anew), worked out by initModelData
 * and kept by column in leadGroupsMap.
 */
public abstract class AbstractSpecialInitedDataModel extends InitedDataModel {
	/**
	 * Null until initModelData fills it, and null again after clear.
	 */
	protected Map leadGroupsMap = null;

	protected AbstractSpecialInitedDataModel(BIInitedTableData itd) {
		super(itd);
	}

	/**
	 * Works out what the model needs before it is asked.
	 */
	protected abstract void initModelData();

	/**
	 * The getGroup methods index into this array; a groupIndex outside it throws.
	 */
	protected abstract Group[] getGroups(String column);

	public boolean hasColumn(String column) {
		return itd.hasColumn(column);
	}

	public int getGroupLength(String column) {
		return getGroups(column).length;
	}

	public int[] getGroupRows(String column, int groupIndex) {
		return getGroups(column)[groupIndex].getRows();
	}

	public Object getGroupValue(String column, int groupIndex) {
		return getGroups(column)[groupIndex].getValue();
	}

	public void clear() {
		leadGroupsMap = null;
	}
}

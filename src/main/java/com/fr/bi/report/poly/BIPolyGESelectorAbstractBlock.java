/*
 * Holds a selector widget's source, given as database, table and field names, plus two value sets:
 * all values and the selectable ones. Callers extend both sets through the add methods. clone
 * gives each copy its own sets, so adding to a clone leaves the original's values unchanged.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.util.ListSet;

import java.util.List;

/**
 * The base of a selector widget's blocks: the field it selects values of, all its values and
 * those the report's other filters leave selectable.
 */
public abstract class BIPolyGESelectorAbstractBlock extends BIPolyGEAbstractBlock {
	private String dbName;
	private String tableName;
	private String fieldName;
	/**
	 * The getters return these live ListSet objects, so callers can change them directly as well
	 * as through the add methods.
	 */
	private ListSet allData = new ListSet();
	private ListSet selectableData = new ListSet();

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public List getAllData() {
		return allData;
	}

	public void addAllData(List data) {
		allData.addAll(data);
	}

	public List getSelectableData() {
		return selectableData;
	}

	public void addSelectableData(List data) {
		selectableData.addAll(data);
	}

	public Object clone() throws CloneNotSupportedException {
		BIPolyGESelectorAbstractBlock clone = (BIPolyGESelectorAbstractBlock) super.clone();
		// Fresh sets, filled with the same values, keep the clone's sets apart from this block's.
		clone.allData = new ListSet();
		clone.allData.addAll(allData);
		clone.selectableData = new ListSet();
		clone.selectableData.addAll(selectableData);
		return clone;
	}
}

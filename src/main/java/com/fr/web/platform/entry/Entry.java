package com.fr.web.platform.entry;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * An entry of the report catalogue: it sits in a folder under a name.
 */
public abstract class Entry extends com.fr.data.dao.DAOBean {
	private long parentId = -1;
	private String displayName;
	private String description;
	private int sortindex;

	/**
	 * @return the kind of entry: 0 folder, 1 file, 2 reportlet, 3 URL, 4 analysis, 5 process,
	 * 6 fast query, 7 BI report
	 */
	public abstract int getEntryType();

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSortindex() {
		return sortindex;
	}

	public void setSortindex(int sortindex) {
		this.sortindex = sortindex;
	}

	public boolean equals4Properties(Object o) {
		return o != null && o.getClass() == getClass() && ((Entry) o).parentId == parentId
				&& ComparatorUtils.equals(((Entry) o).displayName, displayName);
	}

	protected int hashCode4Properties() {
		return displayName == null ? 0 : displayName.hashCode();
	}

	/**
	 * The mapper of an entry class: the columns all entries share, then those of its own fields.
	 */
	protected static ObjectTableMapper createTableMapper(Class clazz, String table, FieldColumnMapper[] own) {
		FieldColumnMapper[] mappers = new FieldColumnMapper[5 + own.length];
		mappers[0] = new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
		mappers[1] = new CommonFieldColumnMapper("parentId", Types.BIGINT, new ColumnSize(10));
		mappers[2] = new CommonFieldColumnMapper("displayName", Types.VARCHAR, new ColumnSize(255));
		mappers[3] = new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255));
		mappers[4] = new CommonFieldColumnMapper("sortindex", Types.INTEGER, new ColumnSize(10));
		System.arraycopy(own, 0, mappers, 5, own.length);
		return new ObjectTableMapper(clazz, new Table(table), mappers);
	}

	protected static FieldColumnMapper text(String field) {
		return new CommonFieldColumnMapper(field, Types.VARCHAR, new ColumnSize(1024));
	}
}

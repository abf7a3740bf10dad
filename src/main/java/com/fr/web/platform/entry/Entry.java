package com.fr.web.platform.entry;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * An entry of the report catalogue: it sits in a folder (parentId, -1 for the top) under a name. In
 * JSON its id is written as the digit of its type followed by its id, such as "21245" for
 * reportlet 1245.
 */
public abstract class Entry extends DAOBean {
	private long parentId = -1;
	private String displayName;
	private String description;
	private int sortindex;

	/**
	 * @return the kind of entry: 0 folder, 1 file, 2 reportlet, 3 URL, 4 analysis, 5 process,
	 * 6 fast query, 7 BI report
	 */
	public abstract int getEntryType();

	/**
	 * @return how the entry is shown: one of ShowTypeConstants, or -1 when it opens by itself
	 */
	public int getShowType() {
		return -1;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public int getSortindex() {
		return sortindex;
	}

	public void setSortindex(int sortindex) {
		this.sortindex = sortindex;
	}

	/**
	 * Takes id, parentId, text, description and sortindex, then the kind's own fields; an id given
	 * as text holds the type's digit first.
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		if (jo.has("id")) {
			Object id = jo.get("id");
			// Text drops its first character: "21245" gives 1245. This fits only one-digit types,
			// 0 to 7. A number is taken as is.
			setId(id instanceof String ? Long.parseLong(((String) id).substring(1)) : ((Number) id).longValue());
		}
		parentId = jo.optLong("parentId", parentId);
		displayName = jo.optString("text", displayName);
		description = jo.optString("description", description);
		sortindex = jo.optInt("sortindex", sortindex);
		// This runs last, so a kind reads its own fields after the shared ones are set.
		readJSON(jo);
	}

	/**
	 * @return {id, entryType, parentId, text, description, sortindex, showType} and the kind's own
	 * fields
	 */
	public JSONObject createJSONConfig() throws Exception {
		// The type digit is prepended: type 2, id 1245 gives "21245". A null description is
		// written as "". showType is written as text, "-1" by default.
		JSONObject jo = new JSONObject().put("id", String.valueOf(getEntryType()) + getId()).put("entryType", getEntryType())
				.put("parentId", parentId).put("text", displayName).put("description", description == null ? "" : description)
				.put("sortindex", sortindex).put("showType", String.valueOf(getShowType()));
		writeJSON(jo);
		return jo;
	}

	/**
	 * Reads the kind's own fields.
	 */
	protected abstract void readJSON(JSONObject jo) throws Exception;

	/**
	 * Writes the kind's own fields.
	 */
	protected abstract void writeJSON(JSONObject jo) throws Exception;

	/**
	 * Same class, folder and name count as equal; id, description and sortindex are ignored.
	 */
	public boolean equals4Properties(Object o) {
		return o != null && o.getClass() == getClass() && ((Entry) o).parentId == parentId
				&& ComparatorUtils.equals(((Entry) o).displayName, displayName);
	}

	/**
	 * This uses the name only, which fits equals4Properties: equal entries share a name.
	 */
	protected int hashCode4Properties() {
		return displayName == null ? 0 : displayName.hashCode();
	}

	/**
	 * The mapper of an entry class: the columns all entries share, then those of its own fields.
	 */
	protected static ObjectTableMapper createTableMapper(Class clazz, FieldColumnMapper[] own) {
		// Order matters: the id is the primary key at index 0, and a kind's own columns follow
		// from index 5. FastQueryEntry has 7.
		FieldColumnMapper[] mappers = new FieldColumnMapper[5 + own.length];
		mappers[0] = new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
		mappers[1] = new CommonFieldColumnMapper("parentId", Types.BIGINT, new ColumnSize(10));
		mappers[2] = new CommonFieldColumnMapper("displayName", Types.VARCHAR, new ColumnSize(255));
		mappers[3] = new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(1024));
		mappers[4] = new CommonFieldColumnMapper("sortindex", Types.INTEGER, new ColumnSize(10));
		System.arraycopy(own, 0, mappers, 5, own.length);
		// The table is named after the class, such as FR_T_FileEntry, so renaming a class changes
		// its table.
		return new ObjectTableMapper(clazz, new Table("FR_T_" + clazz.getSimpleName()), mappers);
	}

	protected static FieldColumnMapper column(String field, int type) {
		// VARCHAR columns get size 1024, every other type 10.
		return new CommonFieldColumnMapper(field, type, new ColumnSize(type == Types.VARCHAR ? 1024 : 10));
	}
}

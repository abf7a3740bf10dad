/*
 * Persists a named record in the FR_T_BIOB table through a lazily created DaoAccess. save stores
 * the object and keeps the returned id, and update and remove then act on that id. Equality and
 * hashing rest on the name alone. createJSONConfig turns the record into a JSON entry with id,
 * pinyin first letters, value and text.
 */
package com.fr.bi;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.DaoObject;
import com.fr.util.PinYinUtils;

import java.sql.Types;
import java.util.logging.Level;

/**
 * Define the BIOB, support CRUD, get class of BIOB and so on.
 */
public class BIOB extends DaoObject {
	/**
	 * The table of the BIOBs, one row (id, name) a BI data package; the BI plate registers it.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(BIOB.class, new Table("FR_T_BIOB"), new FieldColumnMapper[]{
			new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
			new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255))});

	private String name;

	/**
	 * Shared by all instances and created on the first getDaoAccess call.
	 */
	private static DaoAccess daoAccess = null;
	
	/**
	 * 构造函数
	 */
	public BIOB() {
	}

	/**
	 * 构造函数
	 * @param id long类型，主键
	 */
	public BIOB(long id) {
		this.setId(id);
	}

	public BIOB(String name) {
		this.setName(name);;
	}

	/**
	 * 把对象存入数据库
	 */
	public void save() {
		// The id the DAO returns replaces the current one, so later update and remove target the
		// stored row.
		setId(getDaoAccess().save(this));
	}

	/**
	 * 更新到数据库
	 */
	public void update() {
		// A negative id only logs at INFO level and writes nothing.
		if (this.getId() < 0) {
			FRContext.getLogger().log(Level.INFO, "Need ID to update!");

			return;
		}

		getDaoAccess().update(this);
	}

	/**
	 * 从数据库中删除
	 */
	public void remove() {
		getDaoAccess().removeByID(this.getId());
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(BIOB.class);
		}

		return daoAccess;
	}
	
	
	@Override
	protected int hashCode4Properties() {
		// Throws if name is null, since the name's hashCode is called directly.
		return this.getName().hashCode();
	}

	/**
	 * 相等判断
	 * @param obj Object类型，与之进行比较的对象
	 * @return 相等返回true，否则返回false
	 */
	@Override
	public boolean equals4Properties(Object obj) {
		// The cast throws ClassCastException for any object that is not a BIOB.
		BIOB clone = (BIOB) obj;

		return ComparatorUtils.equals(this.getName(), clone.getName());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = new JSONObject();
		// The name fills both value and text, and firstLetter holds its pinyin initials.
		jo.put("id", getId())
	      .put("firstLetter", PinYinUtils.pinyinFirstLetters(this.getName()))
	      .put("value", this.getName())
	      .put("text", this.getName());
		return jo;
	}

}

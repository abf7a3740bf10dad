/*
 * Describes one dimension or measure field by database, table and field name, with a role code
 * (type), a database kind (classType) and date display format settings. createJSON writes these
 * into the JSON shape the class comment shows and adds a pinyin first-letter search key. parseJSON
 * reads back only the keys that are present. Subclasses extend both JSON methods and clone to
 * carry their own extra fields.
 */
package com.fr.bi.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.bi.util.BIDataUtils;
import com.fr.util.PinYinUtils;

/**
 * 维度和指标结构定义，所有一维数据返回的结构都应该是这个。
 * var ds_define = [{
 * text: 维度或者指标的名字,
 * value: 与text一样,
 * type: 0,1,2,
 * classType:字段类型,
 * searchpy:拼音首字母,
 * dbName:数据库名,
 * table:表名
 * },{
 * text: 维度或者指标的名字,
 * value: 与text一样,
 * type: 0,1,2,
 * classType:字段类型,
 * searchpy:拼音首字母,
 * dbName:数据库名,
 * table:表名
 * },{
 * .....
 * }];
 */
public class BIDataColumn extends BIAbstractFieldDefine implements TransJSON {
	private int type;                                    //字段类型,区分这个字段是数值还是字符串,或者指标
	private int classType;                            	//数据库中字段类型
    private int formatType = 0;						//日期字段的格式类型， 用于做客户端的展现
    private String formatPattern = "";                  //日期字段的格式

	public BIDataColumn() {
	}

	/**
	 * Works out the role code from the database kind through BIDataUtils.checkColumnTypeFromClass,
	 * so callers that know only the kind still get a type.
	 */
	public BIDataColumn(String dbName, String tableName, String fieldName, int classType) {
		this(dbName, tableName, fieldName, classType, BIDataUtils.checkColumnTypeFromClass(classType));
	}

	public BIDataColumn(String dbName, String tableName, String fieldName, int classType, int type) {
		this.setDbName(dbName);
		this.setTableName(tableName);
		this.setFieldName(fieldName);
		this.setClassType(classType);
		this.setType(type);
	}

	public JSONObject createJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		// text and value both carry the field name, but parseJSON reads back only text.
		jo.put("text", this.getFieldName());
		jo.put("value", this.getFieldName());
		jo.put("type", this.getType());
		jo.put("classType", this.getClassType());
		jo.put("dbName", this.getDbName());
		jo.put("table", this.getTableName());
		// The search key covers the field name followed by the table name, so the first letters of
		// the table's name also match.
		jo.put("searchpy", PinYinUtils.pinyinFirstLetters(this.getFieldName() + this.getTableName()));
		jo.put("formatType", formatType);
		jo.put("formatPattern", formatPattern);
		return jo;
	}

	/**
	 * A key missing from jo leaves the current value in place, so parsing a partial object only
	 * overrides what it names; value and searchpy are never read back.
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		if (jo.has("text")) {
			this.setFieldName(jo.getString("text"));
		}
		if (jo.has("type")) {
			this.setType(jo.getInt("type"));
		}
		if (jo.has("classType")) {
			this.setClassType(jo.getInt("classType"));
		}
		if (jo.has("dbName")) {
			this.setDbName(jo.getString("dbName"));
		}
		if (jo.has("table")) {
			this.setTableName(jo.getString("table"));
		}
		if (jo.has("formatType")) {
			this.setFormatType(jo.getInt("formatType"));
		}
		if(jo.has("formatPattern")){
			this.setFormatPattern(jo.getString("formatPattern"));
		}
	}

	/**
	 * Columns with the same name, type, database and table are equal even if classType or the
	 * format settings differ; the string parts are compared with ComparatorUtils.equals.
	 */
	public boolean equals(Object obj) {
		return obj instanceof BIDataColumn 
		&& ComparatorUtils.equals(((BIDataColumn)obj).getFieldName(), this.getFieldName())
		&& ((BIDataColumn) obj).getType() == this.getType()
		&& ComparatorUtils.equals(((BIDataColumn) obj).getDbName(), this.getDbName())
		&& ComparatorUtils.equals(((BIDataColumn) obj).getTableName(), this.getTableName());
	}

	/**
	 * @param type the type to set
	 */
	private void setType(int type) {
		// Private, so once a column is built its type changes only through parseJSON or clone.
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置字段类型
	 * @param classType
	 */
	public void setClassType(int classType) {
		this.classType = classType;
	}

	/**
	 * 获取字段类型
	 * @return
	 */
	public int getClassType() {
		return this.classType;
	}

	/**
	 * True only for role code 0; CALCULATOR and FIELDSCALCULATOR columns return false.
	 */
	public boolean isNumber(){
		return this.type == BIConstant.COLUMN.NUMBER;
	}
	
	public boolean isCalculator(){
		return this.type == BIConstant.COLUMN.CALCULATOR;
	}

	/**
	 * @return 数据库名+"__"+表名
	 */
	public String createTableDataDsName() {
		//用dbName+tableName作为dataSource的key
		return new StringBuffer().append(this.getDbName()).append("__").append(this.getTableName()).toString();
	}

	public void setFormatType(int formatType) {
		this.formatType = formatType;
	}

	public int getFormatType() {
		return this.formatType;
	}

	public void setFormatPattern(String format){
		this.formatPattern = format;
	}
	
	public String getFormatPattern(){
		return this.formatPattern;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// After super.clone, type and both format fields are assigned from this object; the
		// pattern string is shared, not copied, since String is immutable.
		BIDataColumn col = (BIDataColumn) super.clone();
		col.formatPattern = this.formatPattern;
		col.formatType = this.formatType;
		col.type = this.type;
		return col;
	}
}

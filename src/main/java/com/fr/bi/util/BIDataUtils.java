/*
 * Supports BI data handling: it compares table and field definitions by database and table name,
 * and builds JSON column lists from a BITableDataPackage. It also wraps tables in matching filters
 * and reads table columns and foreign-key links from JDBC metadata or a named server dataset. Type
 * helpers chain together: checkColumnClassTypeFromSQL turns a java.sql.Types code into a class
 * code (0–9), which parseData uses to convert strings and checkColumnTypeFromClass collapses into
 * a category (0 number, 1 string, 3 date). The static Class fields are filled lazily by
 * getColumnClass.
 */
package com.fr.bi.util;

import com.fr.base.BrowserI18N;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.TextFormat;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.data.BIFieldDefine;
import com.fr.bi.data.BIFilterTableData;
import com.fr.bi.data.BIKeyValue;
import com.fr.bi.data.BITableDefine;
import com.fr.bi.data.db.BIColumn;
import com.fr.bi.data.db.BIDBColumnRelation;
import com.fr.bi.data.db.BIDBTableRelation;
import com.fr.bi.data.db.BITable;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.db.DBUtils;
import com.fr.script.Calculator;
import com.fr.web.core.service.EmbResourceService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BIDataUtils {

	/**
	 * 判断两个字段是否相等
	 * 
	 * @param field1
	 * @param field2
	 * @return
	 */
	public static boolean fieldEquals(BIFieldDefine field1, BIFieldDefine field2) {
		// Fields match only when tableEquals passes on them (same database and table name) and
		// their field names are also equal.
		return tableEquals(field1, field2) && ComparatorUtils.equals(field1.getFieldName(), field2.getFieldName());
	}

	/**
	 * 判断两个表是否相等
	 * 
	 * @param t1
	 * @param t2
	 * @return
	 */
	public static boolean tableEquals(BITableDefine t1, BITableDefine t2) {

		return ComparatorUtils.equals(t1.getDbName(), t2.getDbName()) && ComparatorUtils.equals(t1.getTableName(), t2.getTableName());
	}

	public static Format parseFormat(int classType, String format) {
		Format result = null;
		// Only codes 1 to 7 yield a format: 1–4 give a DecimalFormat, 5–6 a SimpleDateFormat and 7
		// the TextFormat instance; 0, negatives and 8 or more return null.
		if (classType > 0 && classType < 8) {
			if (classType < 5) {
				result = new DecimalFormat();
			} else if (classType < 7) {
				result = new SimpleDateFormat();
			} else {
				result = TextFormat.getInstance();
			}

			// The pattern is applied only to decimal and date formats, so the TextFormat ignores
			// it, and a null pattern leaves the default pattern in place.
			if (result != null && format != null) {
				if (result instanceof DecimalFormat) {
					((DecimalFormat) result).applyPattern(format);
				} else if (result instanceof SimpleDateFormat) {
					((SimpleDateFormat) result).applyPattern(format);
				}
			}
		}

		return result;

	}

	// 为字段模块填充数据 判断类型
	public static Object buildRelationColumn(BITableDataPackage reader,
			HttpServletRequest request, String Type) throws Exception {
		// A null Type gives the grouped JSONObject with summary and per-table sections; any
		// non-null Type, even an empty one, gives a flat JSONArray of every column.
		if (Type == null) {
			return buildRelationColumn(reader, request);
		}
		return buildColumnJSON(reader, request);
	}

	/**
	 * Each shown column becomes a BIDataColumn carrying the class code mapped from its SQL type;
	 * the list is filled completely before its iterator is returned.
	 */
	private static Iterator getBIColumnIterator(BITableData table) {
		List<BIDataColumn> fields = new ArrayList<BIDataColumn>();
		Iterator fieldIt = table.getShowBITable().getBIColumnIterator();
		while (fieldIt.hasNext()) {
			BIColumn ob = (BIColumn) fieldIt.next();
			fields.add(new BIDataColumn(table.getDbName(), table.getTableName(),
					ob.getColumnName(), checkColumnClassTypeFromSQL(ob.getType())));
		}
		return fields.iterator();
	}

	/**
	 * Builds two sections: "sumary" (the key spelled as it stands) holds the numeric columns of
	 * every table plus one count pseudo-field per table, and "column" holds all columns grouped
	 * per table.
	 */
	private static JSONObject buildRelationColumn(BITableDataPackage reader,
			HttpServletRequest request) throws JSONException {
		JSONObject result = new JSONObject();
		List<BIDataColumn> fields = new ArrayList<BIDataColumn>();
		Map<String, List<BIDataColumn>> fieldMap = new HashMap<String, List<BIDataColumn>>();
		int length = reader.getTableDataLength();
		for (int i = 0; i < length; i++) {
			BITableData table = reader.getTableData(i);
			if (table != null) {
				List<BIDataColumn> cs = new ArrayList<BIDataColumn>();
				Iterator<BIDataColumn> fieldIt = getBIColumnIterator(table);
				while (fieldIt.hasNext()) {
					BIDataColumn cf = fieldIt.next();
					if (cf.isNumber()) {
						fields.add(cf);
					}
					cs.add(cf);
				}
				// The count field's label is localised with the request's locale, or with
				// EmbResourceService.lastLocale when there is no request.
				Locale l = request != null ? request.getLocale() : EmbResourceService.lastLocale;
				// 计数字段, 函数类型为 2
				fields.add(new BIDataColumn(table.getDbName(), table.getTableName(), BrowserI18N.getLocText("DataFunction-Count", l), 0, 2));
				// The key is table.toString(), which buildColumnBIDataColumnFields splits on "__";
				// a second table with the same key replaces the first, and HashMap order decides
				// the output order.
				fieldMap.put(table.toString(), cs);

			}
		}

		result.put("sumary", buildBIDataColumnFields(fields.iterator()));
		result.put("column", buildColumnBIDataColumnFields(fieldMap.entrySet().iterator()));
		return result;
	}

	private static JSONArray buildColumnBIDataColumnFields(Iterator<Map.Entry<String, List<BIDataColumn>>> i) throws JSONException {
		JSONArray fields = new JSONArray();
		while (i.hasNext()) {
			JSONObject item = new JSONObject();
			Map.Entry<String, List<BIDataColumn>> entry = i.next();
			String key = entry.getKey();
			List<BIDataColumn> f = entry.getValue();
			// 键的格式为 库名__表名
			String[] ts = key.split("__");
			item.put("dbName", ts[0]);
			item.put("table", ts[1]);
			item.put("value", ts[1]);
			item.put("fields", buildBIDataColumnFields(f.iterator()));
			fields.put(item);
		}
		return fields;
	}

	private static JSONArray buildBIDataColumnFields(Iterator<BIDataColumn> i) throws JSONException {
		JSONArray fields = new JSONArray();
		while (i.hasNext()) {
			fields.put(i.next().createJSON());
		}
		return fields;
	}

	/**
	 * Null entries in the package are skipped, and the columns of every other table are appended
	 * in package order.
	 */
	private static JSONArray buildColumnJSON(BITableDataPackage reader,
			HttpServletRequest request) throws JSONException {
		JSONArray result = new JSONArray();

		int length = reader.getTableDataLength();
		for (int i = 0; i < length; i++) {
			BITableData table = reader.getTableData(i);
			if (table != null) {
				Iterator<BIDataColumn> fields = getBIColumnIterator(table);
				while (fields.hasNext()) {
					BIDataColumn cf = fields.next();
					result.put(cf.createJSON());
				}
			}
		}
		return result;
	}

	/**
	 * 如果不是自己写的过滤方式 在这里加就行了
	 * 
	 * @param filter
	 * @param table
	 * @return
	 */

	public static AbstractBITableData filterTableData(List filter, AbstractBITableData table) {

		// Every filter entry whose database and table match wraps the current result again, so
		// several matches nest filters in list order; a null list returns the table unchanged, and
		// entries must be BIKeyValue.
		if (filter != null) {
			int size = filter.size();
			BIKeyValue j = null;
			for (int i = 0; i < size; i++) {
				j = (BIKeyValue) filter.get(i);
				if (ComparatorUtils.equals(j.getDbName(), table.getDbName()) && ComparatorUtils.equals(j.getTableName(), table.getTableName())) {
					table = new BIFilterTableData(table, j);

				}
			}
		}
		return table;
	}

	/**
	 * Returns the index of the first column whose name equals columnName, or -1 when none does.
	 */
	public static int getColumnIndex(DataModel dm, String columnName) throws TableDataException {
		int len = dm.getColumnCount();
		for (int i = 0; i < len; i++) {
			if (ComparatorUtils.equals(columnName, dm.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collects this table into re, then recursively adds each table that references it (exported
	 * keys) and each table it references (imported keys). Keys are read and the walk recurses only
	 * when re.addTable returns true, so the walk ends only if addTable rejects tables it already
	 * holds. Any exception is swallowed, leaving whatever tables and relations were already added.
	 */
	public static void getForeignTable(BIDBTableRelation re, Connection con, String schema, String tableName) throws Exception {
		DatabaseMetaData dm = con.getMetaData();
		String catalog = con.getCatalog();
		if (re.addTable(getDBTable(dm, catalog, schema, tableName))) {
			try {
				ResultSet result = dm.getExportedKeys(catalog, null, tableName);
				while (result.next()) {
					String hostColName = result.getString("PKCOLUMN_NAME");
					String foreignColName = result.getString("FKCOLUMN_NAME");
					String foreignTableName = result.getString("FKTABLE_NAME");
					// Every relation lists the current table and its column first, then the other
					// table and column: here primary-key side first, in the imported loop
					// foreign-key side first.
					BIDBColumnRelation cr = new BIDBColumnRelation(tableName, hostColName, foreignTableName, foreignColName);
					re.addRelation(cr);
					getForeignTable(re, con, schema, foreignTableName);
				}
				DBUtils.closeResultSet(result);
				result = dm.getImportedKeys(catalog, schema, tableName);
				while (result.next()) {
					String foreignColName = result.getString("FKCOLUMN_NAME");
					String hostTableName = result.getString("PKTABLE_NAME");
					String hostColName = result.getString("PKCOLUMN_NAME");
					BIDBColumnRelation cr = new BIDBColumnRelation(tableName, foreignColName, hostTableName, hostColName);
					re.addRelation(cr);
					getForeignTable(re, con, schema, hostTableName);
				}
				DBUtils.closeResultSet(result);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The catalog is passed as dbName and the schema as userName; the null column pattern requests
	 * every column of the table.
	 */
	private static BITable getDBTable(DatabaseMetaData dbMeta, String dbName, String userName, String tableName) throws Exception {
		BITable re = new BITable(tableName);
		ResultSet res = dbMeta.getColumns(dbName, userName, tableName, null);
		while (res.next()) {
			String columnName = res.getString("COLUMN_NAME");
			int columnType = res.getInt("DATA_TYPE");
			BIColumn column = new BIColumn(columnName, columnType);
			re.addColumn(column);
		}
		DBUtils.closeResultSet(res);
		return re;
	}

	/**
	 * The connection is closed in finally, so callers cannot reuse con afterwards; on failure the
	 * error is logged and null is returned.
	 */
	public static BITable getDBTable(Connection con, String schema, String tableName) {
		try {
			DatabaseMetaData dm = con.getMetaData();
			String catalog = con.getCatalog();
			return getDBTable(dm, catalog, schema, tableName);
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
			return null;
		} finally {
			DBUtils.closeConnection(con);
		}
	}

	/**
	 * A blank name, an unknown dataset or a failure while reading returns null; column types are
	 * guessed from the values of the first row.
	 */
	public static BITable getServerBITable(String dsName) {
		if (StringUtils.isNotBlank(dsName)) {
			BITable table = new BITable(dsName);
			TableData td = DatasourceManager.getInstance().getTableData(dsName);
			if (td != null) {
				DataModel dm = null;
				try {
					dm = td.createDataModel(Calculator.createCalculator());
					final int columnCount = dm.getColumnCount();
					JSONObject jo = new JSONObject();
					jo.put("tableName", dsName);
					final int rowCount = dm.getRowCount();
					for (int i = 0; i < columnCount; i++) {
						// With no rows every column becomes VARCHAR; otherwise row 0 decides the
						// type, e.g. an Integer value of 5 gives INTEGER.
						final int type = rowCount == 0 ? java.sql.Types.VARCHAR : resloveValue(dm.getValueAt(0, i));
						BIColumn column = new BIColumn(dm.getColumnName(i), type);
						table.addColumn(column);
					}
					dm.release();
					return table;
				} catch (Exception ex) {
					FRContext.getLogger().error(ex.getMessage(), ex);
				} finally {
					if (dm != null) {
						try {
							dm.release();
						} catch (Exception ex) {
							FRContext.getLogger().error(ex.getMessage(), ex);
						}
					}
				}

			}
		}
		return null;
	}

	/**
	 * Double maps to DECIMAL rather than DOUBLE, and null or any unlisted type falls through to
	 * BINARY.
	 */
	private static int resloveValue(Object value) {
		if (value instanceof String) {
			return java.sql.Types.VARCHAR;
		} else if (value instanceof Integer) {
			return java.sql.Types.INTEGER;
		} else if (value instanceof Double) {
			return java.sql.Types.DECIMAL;
		} else if (value instanceof Float) {
			return java.sql.Types.FLOAT;
		} else if (value instanceof Date || value instanceof java.sql.Date) {
			return java.sql.Types.DATE;
		} else if (value instanceof Long) {
			return java.sql.Types.BIGINT;
		} else if (value instanceof Boolean) {
			return java.sql.Types.BOOLEAN;
		} else {
			return java.sql.Types.BINARY;
		}
	}

	static Class doubleClass;
	static Class integerClass;
	static Class dateClass;
	static Class stringClass;

	/**
	 * Codes 0 and 4 give Double, 2 gives Integer, 3 gives Date, and every other code, 1 included,
	 * gives String.
	 */
	public static Class getColumnClass(int columncPopulation) {
		switch (columncPopulation) {
			case 0:
				return doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass;
			case 2:
				return integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
			case 3:
				return dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass;
			case 4:
				return doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass;
			default:
				return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;

		}
	}

	/**
	 * javaType is a class code from checkColumnClassTypeFromSQL; code 5 and unknown codes return
	 * the string unchanged, and a malformed number, timestamp or time throws from the valueOf or
	 * constructor call.
	 */
	public static Object parseData(int javaType, String obj) {
		switch (javaType) {
			case 0:
				return Integer.valueOf(obj);
			case 1:
				return Long.valueOf(obj);
			case 2:
				return Double.valueOf(obj);
			case 3:
				return Float.valueOf(obj);
			case 4:
				return DateUtils.object2Date(obj, true);
			case 6:
				return Boolean.valueOf(obj);
			case 7:
				return Timestamp.valueOf(obj);
			case 8:
				return new BigDecimal(obj);
			case 9:
				return Time.valueOf(obj);
			default:
				return obj;
		}
	}

	/**
	 * Class codes: 0 int (INTEGER, TINYINT, SMALLINT), 1 long, 2 double (FLOAT, DOUBLE), 3 float
	 * (REAL), 4 date, 5 any other type, 6 boolean (BIT, BOOLEAN), 7 timestamp, 8 BigDecimal
	 * (DECIMAL, NUMERIC), 9 time; these match the cases of parseData.
	 */
	public static int checkColumnClassTypeFromSQL(int type) {
		switch (type) {
			case java.sql.Types.BIT:
				return 6;
			case java.sql.Types.BOOLEAN:
				return 6;
			case java.sql.Types.BIGINT:
				return 1;
			case java.sql.Types.FLOAT:
				return 2;
			case java.sql.Types.DATE:
				return 4;
			case java.sql.Types.TIME:
				return 9;
			case java.sql.Types.INTEGER:
				return 0;
			case java.sql.Types.TIMESTAMP:
				return 7;
			case java.sql.Types.REAL:
				return 3;
			case java.sql.Types.TINYINT:
				return 0;
			case java.sql.Types.DECIMAL:
				return 8;
			case java.sql.Types.DOUBLE:
				return 2;
			case java.sql.Types.NUMERIC:
				return 8;
			case java.sql.Types.SMALLINT:
				return 0;
			default:
				return 5;
		}
	}

	/**
	 * 检查字段的类型
	 * 
	 * @param type
	 * @return
	 */
	public static int checkColumnTypeFromClass(int type) {
		switch (type) {

			case 9:
			case 7:
			case 4:
				// 日期
				return 3;
			case 8:
			case 2:
			case 3:
			case 0:
			case 1:
				// 数值
				return 0;
			default:
				// 字符串
				return 1;
		}
	}

	/**
	 * For example, Types.NUMERIC maps to class 8 and then to 0 (number), while VARCHAR maps to 5
	 * and then to 1 (string).
	 */
	public static int checkColumnType(int sqlType) {
		int classType = checkColumnClassTypeFromSQL(sqlType);
		return checkColumnTypeFromClass(classType);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			// The checked ClassNotFoundException becomes a NoClassDefFoundError that keeps it as
			// its cause, so getColumnClass needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}

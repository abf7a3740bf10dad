/*
 * Reads one cube table from its folder and answers row lookups, counts, group lists and sums over
 * it. The constructor reads the column definitions, one JSON object per line of main.fcube, and
 * the row count from the first line of other.fcube. Per-column data is loaded only through
 * loadIndexs or loadAllIndexs, so one of these must run before a column is queried. Numeric
 * columns (type 0) keep one double per row; other columns keep each row's position in a list of
 * distinct values, plus a row bitmap per value. The bitmaps use the SmallGroupValueIndex layout:
 * bit k from the top of word j marks row j*64+k, tested below as (word << k) < 0.
 */
package com.fr.bi.cube.engine.index;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.cube.engine.io.DoubleMappedList;
import com.fr.bi.cube.engine.io.IntMappedList;
import com.fr.bi.cube.engine.io.ObjectMappedList;
import com.fr.bi.data.BIConstant;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.data.tabledatapackage.BITableData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableIndex {
	private BIDataColumn[] columns;

	/**
	 * Maps a column position to a map from each distinct value to its row bitmap; it is filled
	 * only for non-numeric columns.
	 */
	private Map indexMap = new HashMap();

	/**
	 * Per column, the position in valuesCollections of each row's value.
	 */
	private IntMappedList[] index_mapped_List;

	private List[] valuesCollections;

	protected DoubleMappedList[] mappList;

	private int rowLength;

	private String path;

	/**
	 * Load state per column, so a column that is already loading or loaded is not read again.
	 */
	private byte[] states;

	private static final byte unload = 0;
	private static final byte loading = 1;
	private static final byte loaded = 2;

	public TableIndex(BITableData bItableData) {
		// The table's folder is <server folder>/Cubes/<db>/<table>.
		path = FRContext.getCurrentEnv().getPath() + BIConstant.CUBEINDEX.basePath + File.separator + bItableData.getDbName() + File.separator + bItableData.getTableName();
		// loadMain must come first because the arrays below are sized by the column count;
		// loadCount sets rowLength, which the mapped lists and the queries use.
		loadMain();
		loadCount();
		mappList = new DoubleMappedList[columns.length];
		states = new byte[columns.length];
		valuesCollections = new List[columns.length];
		index_mapped_List = new IntMappedList[columns.length];
	}

	public void loadAllIndexs() {
		int len = columns.length;
		for (int i = 0; i < len; i++) {
			loadIndexs(columns[i]);
		}
	}

	public void loadIndexs(BIDataColumn biDataColumn) {
		int index = getColumnIndex(biDataColumn.getFieldName());
		// Type 0 marks a numeric column, read as one double per row from its group file; any other
		// type loads values, row positions and bitmaps.
		if (biDataColumn.getType() != 0) {
			loadGroupMess(index);
		} else {
			if (states[index] != unload) {
				return;
			}
			states[index] = loading;
			mappList[index] = new DoubleMappedList(new File(path, "group_" + biDataColumn.getFieldName() + ".fcube"), rowLength);
			states[index] = loaded;
		}
	}

	private void loadGroupMess(int index) {
		if (states[index] != unload) {
			return;
		}
		index_mapped_List[index] = new IntMappedList(new File(path, "index_" + columns[index].getFieldName() + ".fcube"), rowLength);
		states[index] = loading;
		File file = new File(path, "group_" + columns[index].getFieldName() + ".fcube");
		// valuesCollections must be filled before loadColumnIndex runs, because that method pairs
		// the i-th value with the i-th bitmap of the .part file.
		valuesCollections[index] = readFileByLines(file);
		indexMap.put(new Integer(index), loadColumnIndex(columns[index].getFieldName(), index));
		states[index] = loaded;
	}

	private Map loadColumnIndex(String columnName, int columnIndex) { // 将索引文件中存放的内容加载到map中
		Map map = new HashMap();
		File file = new File(path, "index_" + columns[columnIndex].getFieldName() + ".fcube" + ".part");
		ObjectMappedList list = new ObjectMappedList(file, true);
		list.deserializeList();
		List list1 = valuesCollections[columnIndex];
		int len = list1.size();
		for (int i = 0; i < len; i++) {
			map.put(list1.get(i), list.get(i));
		}
		return map;
	}

	private void loadCount() {
		File file = new File(path, "other.fcube");
		List list = readFileByLines(file);
		// An empty or unreadable file, or a first line that is not an integer, leaves rowLength at
		// 0.
		if (list.size() > 0) {
			try {
				rowLength = Integer.parseInt((String) list.get(0));
			} catch (Exception e) {
			}
		}
	}

	private void loadMain() {
		File file = new File(path, "main.fcube");
		List list = readFileByLines(file);
		Iterator it = list.iterator();
		try {
			List l = new ArrayList();
			while (it.hasNext()) {
				String column = (String) it.next();
				JSONObject jo = new JSONObject(column);
				BIDataColumn biDataColumn = new BIDataColumn();
				biDataColumn.parseJSON(jo);
				l.add(biDataColumn);
			}
			columns = (BIDataColumn[]) l.toArray(new BIDataColumn[l.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getRowCount() {
		return rowLength;
	}

	public long getRowCount(String columnName, String value) {
		int columnIndex = getColumnIndex(columnName);
		IntMappedList intMappedList = index_mapped_List[columnIndex];
		int valueIndex = getValueIndex(columnIndex, value);
		long count = 0;
		// Scans every row rather than the bitmap; a value not in the list gets position -1 from
		// indexOf.
		for (int i = 0; i < rowLength; i++) {
			if (valueIndex == intMappedList.get(i)) {
				count++;
			}
		}
		return count;
	}

	private int getColumnIndex(String columnName) {
		int len = columns.length;
		for (int i = 0; i < len; i++) {
			if (ComparatorUtils.equals(columns[i].getFieldName(), columnName)) {
				return i;
			}
		}
		// -1 when no column has that field name; contains relies on this.
		return -1;
	}

	private int getValueIndex(int columnIndex, String value) { // 在valuesCollections中查找value所在的位置
		return valuesCollections[columnIndex].indexOf(value);
	}

	public Object[][] getRow(long[] numbers) {
		Object[][] objects = new Object[numbers.length][columns.length];

		for (int i = 0, objectLen = numbers.length; i < objectLen; i++) {
			Object[] o = objects[i];
			for (int j = 0, len = columns.length; j < len; j++) {
				if (columns[j].getType() != 0) {
					// Row numbers here are 1-based, so number 1 reads stored row 0.
					o[j] = getValueByIndex(j, (int) (numbers[i] - 1));
				} else {
					o[j] = new Double(mappList[j].get((int) (numbers[i] - 1)));
				}
			}
		}
		return objects;
	}

	/**
	 * Unlike the other getRow, the positions in index are 0-based, and only the named columns are
	 * returned, in the order given by field.
	 */
	public Object[][] getRow(String[] field, int[] index) {
		int collen = field.length;
		int rowlen = index.length;
		Object[][] objects = new Object[rowlen][collen];
		int[] col = new int[collen];
		for (int i = 0; i < collen; i++) {
			col[i] = getColumnIndex(field[i]);
		}
		for (int i = 0; i < rowlen; i++) {
			Object[] o = objects[i];
			for (int j = 0; j < collen; j++) {
				int columnIndex = col[j];
				if (columns[columnIndex].getType() != 0) {
					o[j] = getValueByIndex(columnIndex, index[i]);
				} else {
					o[j] = new Double(mappList[columnIndex].get(index[i]));
				}
			}
		}
		return objects;
	}

	private Object getValueByIndex(int columnIndex, int numberIndex) {
		// Two steps: first the row's value position, then the value stored at that position.
		int valueIndex = index_mapped_List[columnIndex].get(numberIndex);
		return valuesCollections[columnIndex].get(valueIndex);
	}

	public List getGroupValue(String columnName, String value, String group) {
		int columnIndex = getColumnIndex(columnName);
		int groupIndex = getColumnIndex(group);
		List list = new ArrayList();
		// An unknown column, a column with no loaded bitmaps, or a value that has no bitmap all
		// give an empty list.
		if (columnIndex == -1 || groupIndex == -1) {
			return list;
		}
		Map columnMap = (Map) indexMap.get(new Integer(columnIndex));// 各值对应的行号位图
		Map groupMap = (Map) indexMap.get(new Integer(groupIndex));// 所有分组值对应的行号位图
		if (columnMap == null) {
			return list;
		}
		long[] vals = (long[]) columnMap.get(value);
		if (vals == null) {
			return list;
		}
		main: for (Iterator it = groupMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			long[] val = (long[]) entry.getValue();
			int len = vals.length;
			for (int i = 0; i < len; i++) {
				// Assumes each group bitmap is at least as long as the value's bitmap.
				long v = vals[i] & val[i]; // 该值的行号与分组值的行号相与
				if (v != 0) {
					// v is already non-zero, so this loop finds a set bit; continue main then adds
					// the group value once and moves on to the next group.
					for (int j = 0; j < 64; j++) {
						if ((v << j) < 0) {
							list.add(entry.getKey()); // 只要有共同的行，就把这个分组值加入list
							continue main;
						}
					}
				}
			}
		}
		return list;
	}

	public List getSumGroupValue(String[] vals) {
		return getSumGroupValue(null, vals, 0);
	}

	public List getSumGroupValue(String[] vals1, String[] vals2) {
		return getSumGroupValue(vals1, vals2, 0);
	}

	public List getSumGroupValue(String[] vals1, String[] vals2, int type) {
		List list = new ArrayList();
		int valLen = vals2.length;
		int[] cess = new int[valLen];
		for (int i = 0; i < valLen; i++) {
			cess[i] = getColumnIndex(vals2[i]);
		}
		// 没有分组时计算各列总和
		if (vals1 == null || vals1.length == 0) {
			for (int i = 0; i < valLen; i++) {
				double a = 0;
				DoubleMappedList dml = mappList[cess[i]];
				for (int j = 0; j < rowLength; j++) {
					a += dml.get(j);
				}
				list.add(new Double(a));
			}
			return list;
		}
		int len = vals1.length;
		Map[] maps = new Map[len];
		for (int i = 0; i < len; i++) {
			maps[i] = (Map) indexMap.get(new Integer(getColumnIndex(vals1[i])));
		}
		// When GroupManager already holds a group for vals1, that group is reused; otherwise a new
		// one is built from this table's bitmaps and stored there before it runs.
		if (GroupManager.getGroupManager().contains(vals1)) {
			Group g = GroupManager.getGroupManager().getGroup(vals1);
			list = g.executor(type, cess);
			return list;
		} else {
			Group group = new Group(len, this, maps);
			GroupManager.getGroupManager().addGroup(vals1, group);
			list = group.executor(type, cess);
			return list;
		}
	}

	/**
	 * Sums column index over every row whose bit is set in vals, using the same word and bit order
	 * as the bitmaps.
	 */
	private double getSumByIndex(long[] vals, int index) {
		double result = 0;
		DoubleMappedList dml = mappList[index];
		long[] vals1 = vals;
		for (int j = 0, vlen = vals1.length; j < vlen; j++) {
			if (vals1[j] == 0) {
				continue;
			}
			int index1 = j << 6;
			long v = vals1[j];
			for (int k = 0; k < 64; k++) {
				if ((v << k) < 0) {
					result += dml.get(index1 + k);
				}
			}
		}
		return result;
	}

	/**
	 * Sums column value1 over the rows where column columnName equals value; a missing column,
	 * bitmap, numeric data or value yields 0.
	 */
	public double getSumGroupValue(String columnName, String value, String value1) {
		double result = 0;
		int columnIndex = getColumnIndex(columnName);
		int value1Index = getColumnIndex(value1);
		long[] vals = null;
		if (columnIndex == -1 || value1Index == -1) {
			return result;
		}
		Map columnMap = (Map) indexMap.get(new Integer(columnIndex));
		DoubleMappedList dml = mappList[value1Index];
		if (columnMap == null || dml == null) {
			return result;
		}
		vals = (long[]) columnMap.get(value);
		if (vals == null) {
			return result;
		}
		for (int j = 0, len = vals.length; j < len; j++) {
			if (vals[j] == 0) {
				continue;
			}
			int index = j << 6;
			long v = vals[j];
			for (int k = 0; k < 64; k++) {
				if ((v << k) < 0) {
					result += dml.get(index + k);
				}
			}
		}
		return result;
	}
	
	public Object[][] getRow(String column, String value, int start,
			int maxCount) {
		int columnIndex = getColumnIndex(column);
		Map columnMap = (Map) indexMap.get(new Integer(columnIndex));
		long[] vals = (long[]) columnMap.get(value);
		long rowCount = getRowCount(column, value);
		// 结束位置不超过匹配行数，起始位置限制在[0, end]之间
		int end = (int) (maxCount < rowCount ? maxCount : rowCount);
		start = start > 0 ? start : 0;
		start = start < end ? start : end;
		Object[][] result = new Object[end - start][columns.length];
		int colLen = columns.length;
		int count = 0;
		int row = 0;
		for (int j = 0, len = vals.length; j < len; j++) {
			if (vals[j] == 0) {
				continue;
			}
			int index = j << 6;
			for (int k = 0; k < 64; k++) {
				if ((vals[j] << k) < 0) {
					// Matches before start are only counted; after that, the walk stops once count
					// reaches end.
					if (count < start) {
						count++;
					} else {
						if (count > end - 1) {
							return result;
						}
						Object[] o = result[row];
						count++;
						row++;
						for (int c = 0; c < colLen; c++) {
							if (columns[c].getType() != 0) {
								o[c] = getValueByIndex(c, index + k);
							} else {
								o[c] = new Double(mappList[c].get(index + k));
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * On a read error the stack trace is printed and the lines read so far are returned, which is
	 * an empty list if the file could not be opened.
	 */
	private static List readFileByLines(File file) {
		List list = new ArrayList();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				list.add(tempString);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return list;
	}

	
	/**
	 * True when a column with that field name exists, whether or not its data is loaded.
	 */
	public boolean contains(String columnName) {
		int columnIndex = getColumnIndex(columnName);
		if (columnIndex > -1) {
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Keeps one TableIndex per table, keyed by the table's toString text, and builds or extends those
 * indexes on request. Callers load a whole table or a single column through loadIndex, check a key
 * with isIndexReady, and read rows back through load. Every insert into the map first runs a
 * free-heap check, measured in megabytes after a forced garbage collection. The single shared
 * instance is cleared when the FRContext environment changes, so the next getInstance call starts
 * with an empty map.
 */
package com.fr.bi.cube.engine.index;

import com.fr.base.FRContext;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.data.tabledatapackage.BITableData;

import java.util.Hashtable;
import java.util.Map;

public class CubeIndexLoader {

	private static CubeIndexLoader loader;

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {

			public void envChanged() {
				loader = null;
			}
		});
	}

	/**
	 * Each put goes through DynamicHashtable, so a memory check runs before a new table index is
	 * stored.
	 */
	private Map indexMap = new DynamicHashtable();

	/**
	 * Threshold in megabytes, compared against currentAvailableMemSize.
	 */
	private static int min_memsize = 64;

	private CubeIndexLoader() {

	}

	public static CubeIndexLoader getInstance() {
		if (loader == null) {
			loader = new CubeIndexLoader();
		}
		return loader;
	}

	public boolean loadIndex(BITableData tableData) {
		return this.loadIndex(tableData, null);
	}

	/**
	 * A null column loads every index of the table; otherwise only that column's index is loaded.
	 */
	public boolean loadIndex(BITableData tableData, BIDataColumn col) {
		TableIndex index = this.getTableIndex(tableData);
		if (index == null) {
			index = new TableIndex(tableData);
			if(col != null){
				index.loadIndexs(col);
			} else {
				index.loadAllIndexs();
			}
			// The index is loaded before it is stored, so isIndexReady cannot find a half-built
			// entry under this key.
			indexMap.put(tableData.toString(), index);
		} else {
			// An existing TableIndex is extended in place, so no second put is needed.
			if(col != null){
				index.loadIndexs(col);
			} else {
				index.loadAllIndexs();
			}
		}
		return true;
	}
	
	public boolean isIndexReady(BITableData tableData, String key){
		TableIndex ti = (TableIndex) indexMap.get(tableData.toString());
		if(ti == null){
			return false;
		} else if(ti.contains(key)){
			return true;
		}
		return false;
	}
	
	public TableIndex getTableIndex(BITableData tableData){
		return (TableIndex) indexMap.get(tableData.toString());
	}

	public void MemoryFit() {
		if (currentAvailableMemSize() <= min_memsize) {
			this.release();
		}
	}

	private void release() {

	}

	private static int currentAvailableMemSize() {
		System.gc();
		Runtime r = Runtime.getRuntime();
		// Available memory is the heap ceiling minus used memory, shifted right by 20 to get
		// megabytes; for example, a max of 1024 MB, total of 512 MB and free of 128 MB gives 1024
		// - 384 = 640.
		return (int) ((r.maxMemory() - (r.totalMemory() - r.freeMemory())) >> 20);
	}

	private class DynamicHashtable extends Hashtable {

		private static final long serialVersionUID = -5348478368548625578L;

		public synchronized Object put(Object key, Object value) {
			CubeIndexLoader.this.MemoryFit();
			return super.put(key, value);
		}
	}

	public Object[][] load(BIDataColumnRowColumn[] BIDataColumnRowColumn,
			BIDataSumaryColumn[] BIDataSumaryColumn, int[] targetIndex) {
		// A lookup-only BITableData is built from the first row column's database and table name,
		// so it must produce the same toString key that loadIndex stored.
		BITableData tableData = new BITableData();
		tableData.setDB(true);
		tableData.setDbName(BIDataColumnRowColumn[0].getDbName());
		tableData.setTableName(BIDataColumnRowColumn[0].getTableName());
		TableIndex index = this.getTableIndex(tableData);
		int row = BIDataColumnRowColumn.length;
		int column = BIDataSumaryColumn.length;
		// Field names run row columns first and then summary columns, so each returned row follows
		// that order.
		String[] fieldNames = new String[row + column];
		for (int i = 0; i < row; i++) {
			fieldNames[i] = BIDataColumnRowColumn[i].getFieldName();
		}
		for (int i = 0; i < column; i++) {
			fieldNames[i + row] = BIDataSumaryColumn[i].getFieldName();
		}
		return index.getRow(fieldNames, targetIndex);
	}

}

package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.BITableDataFieldRelation;
import com.fr.script.Primitive;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * A relation of two loaded tables (rows whose columns hold equal values are related), loaded as the
 * rows of the other table that each row of either is related to.
 */
public class BIInitedRelationData {
	/**
	 * Shared by every row related to no row; it is never written.
	 */
	private static final int[] NO_ROWS = new int[0];

	private final BITableDataFieldRelation relation;
	/**
	 * initStart is set before linking and inited after it; release clears both.
	 */
	private volatile boolean inited = false;
	private volatile boolean initStart = false;
	private int[][] startToEnd;
	private int[][] endToStart;
	private boolean moreStartToEnd;
	private boolean moreEndToStart;

	public BIInitedRelationData(BITableDataFieldRelation relation) {
		this.relation = relation;
	}

	/**
	 * @return the data set names of its start and end tables
	 */
	public String[] getTableNames() {
		return relation.getTableNames();
	}

	/**
	 * Loads the relation once both its tables are loaded; until then it does nothing.
	 */
	public synchronized void initData() {
		// A failure while linking leaves initStart set, so later calls return at once until
		// release.
		if (inited || initStart) {
			return;
		}
		String[] names = getTableNames();
		BIInitedTableData start = BIInitedTableDataManager.getTDManager().getBIInitedTableData(names[0]);
		BIInitedTableData end = BIInitedTableDataManager.getTDManager().getBIInitedTableData(names[1]);
		// Returns quietly while either table is missing or not yet loaded; a later call loads the
		// relation.
		if (start == null || end == null || !start.isInited() || !end.isInited()) {
			return;
		}
		initStart = true;
		startToEnd = link(start, relation.getStartColumnIndex(), end, relation.getEndColumnIndex());
		endToStart = link(end, relation.getEndColumnIndex(), start, relation.getStartColumnIndex());
		moreStartToEnd = hasMore(startToEnd);
		moreEndToStart = hasMore(endToStart);
		inited = true;
	}

	/**
	 * @return for each row of the one table, the rows of the other whose column holds its value
	 */
	private static int[][] link(BIInitedTableData from, String fromColumn, BIInitedTableData to, String toColumn) {
		int fc = from.getColumnIndex(fromColumn);
		int tc = to.getColumnIndex(toColumn);
		Map toRows = new HashMap();
		// Maps each value of the other table's column to the rows that hold it.
		for (int g = 0, len = to.getGroupLength(tc); g < len; g++) {
			toRows.put(to.getGroupValue(tc, g), to.getGroupRows(tc, g));
		}
		int[][] result = new int[from.getRecordCount()][];
		for (int g = 0, len = from.getGroupLength(fc); g < len; g++) {
			Object value = from.getGroupValue(fc, g);
			// A null value never relates, not even to a null group in the other table.
			int[] rows = value == Primitive.NULL ? null : (int[]) toRows.get(value);
			int[] fromRows = from.getGroupRows(fc, g);
			for (int i = 0; i < fromRows.length; i++) {
				// Rows of the same group share one array, which is also the other table's group
				// array.
				result[fromRows[i]] = rows == null ? NO_ROWS : rows;
			}
		}
		return result;
	}

	private static boolean hasMore(int[][] links) {
		for (int i = 0; i < links.length; i++) {
			// True as soon as one row relates to two or more rows.
			if (links[i].length > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param tableNames the table the rows are of, then the other
	 * @return the rows of the other table related to any of the rows, in order
	 */
	public int[] exeRows(String[] tableNames, int[] rows) {
		// Only the first name is compared, so when a table is related to itself, the lookup always
		// goes from start to end. The links are null until initData has loaded them.
		int[][] links = isStart(tableNames) ? startToEnd : endToStart;
		BitSet related = new BitSet();
		for (int i = 0; i < rows.length; i++) {
			int[] linked = links[rows[i]];
			for (int j = 0; j < linked.length; j++) {
				related.set(linked[j]);
			}
		}
		// The BitSet drops duplicates and sorts: rows linked to [5, 2] and [2, 7] give [2, 5, 7].
		return related.stream().toArray();
	}

	/**
	 * @param tableNames the table to go from, then the other
	 * @return whether a row of the first is related to more than one of the other
	 */
	public boolean isMoreRelation(String[] tableNames) {
		return isStart(tableNames) ? moreStartToEnd : moreEndToStart;
	}

	private boolean isStart(String[] tableNames) {
		return tableNames[0].equals(getTableNames()[0]);
	}

	/**
	 * @return the data set name of the other table of the relation, or null when the table is not
	 * one of its two
	 */
	public String getOtherRelationTableData(String tableName) {
		String[] names = getTableNames();
		if (names[0].equals(tableName)) {
			return names[1];
		}
		return names[1].equals(tableName) ? names[0] : null;
	}

	public boolean isInited() {
		return inited;
	}

	public boolean isInitStart() {
		return initStart;
	}

	/**
	 * Lets go of the loaded rows; initData loads them again.
	 */
	public synchronized void release() {
		// The flags are cleared before the arrays, so a caller that checks isInited stops using
		// them first.
		inited = false;
		initStart = false;
		startToEnd = null;
		endToStart = null;
	}
}

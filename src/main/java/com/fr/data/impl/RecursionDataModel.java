package com.fr.data.impl;

import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of a data set that make a tree, with each row's place in it: the ids from the top down
 * to the row (its value path) and whether other rows have it as their parent. A row whose parent
 * id is no row's id is at the top.
 */
public class RecursionDataModel implements DataModel {
	private final DataModel model;
	private final int markField;
	private final int parentMarkField;
	private final List ids = new ArrayList();
	private final List parentIds = new ArrayList();

	public RecursionDataModel(DataModel model, int markField, int parentMarkField) {
		this.model = model;
		this.markField = markField;
		this.parentMarkField = parentMarkField;
		// All ids and parent ids are read up front as text, so ids compare as strings: a number 3
		// and the text "3" match.
		try {
			for (int i = 0; model.hasRow(i); i++) {
				ids.add(text(model.getValueAt(i, markField)));
				parentIds.add(text(model.getValueAt(i, parentMarkField)));
			}
		} catch (TableDataException e) {
			// The constructor declares no TableDataException, so a failed read is thrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	public int getMarkField() {
		return markField;
	}

	public String getId(int row) {
		return (String) ids.get(row);
	}

	/**
	 * @return the id of the row's parent, null for a row at the top
	 */
	public String getParentId(int row) {
		String parentId = (String) parentIds.get(row);
		// A parent id that no row has makes the row a top row.
		return ids.contains(parentId) ? parentId : null;
	}

	public boolean hasChildren(int row) {
		return parentIds.contains(getId(row));
	}

	/**
	 * @return for each row, by its index as text, the ids from the top of the tree down to the row,
	 * as many places as the deepest row has, those below the row null
	 */
	public HashMap getValuePath() {
		List paths = new ArrayList();
		int depth = 0;
		for (int i = 0; i < ids.size(); i++) {
			List path = new ArrayList();
			// This walks up through the parents and puts each id in front. It stops after a top
			// row or when an id repeats, so a cycle ends. If b's parent is a, b's path is [a, b].
			for (int row = i; row >= 0 && !path.contains(getId(row)); row = ids.indexOf(getParentId(row))) {
				path.add(0, getId(row));
			}
			paths.add(path);
			depth = Math.max(depth, path.size());
		}
		HashMap valuePath = new HashMap();
		for (int i = 0; i < paths.size(); i++) {
			// Every array is as long as the deepest path, and places past the row stay null. With
			// depth 3, the path [a] becomes [a, null, null].
			Object[] path = new Object[depth];
			((List) paths.get(i)).toArray(path);
			// Paths are keyed by the row's index as text: "0", "1", and so on.
			valuePath.put(String.valueOf(i), path);
		}
		return valuePath;
	}

	/**
	 * @return how many places of the path hold an id
	 */
	public int getNotNullLength(Object[] path) {
		// Paths fill from the front, so this count is the row's depth.
		int length = 0;
		for (int i = 0; i < path.length; i++) {
			length += path[i] == null ? 0 : 1;
		}
		return length;
	}

	public int getColumnCount() throws TableDataException {
		return model.getColumnCount();
	}

	public String getColumnName(int column) throws TableDataException {
		return model.getColumnName(column);
	}

	public int getRowCount() throws TableDataException {
		return ids.size();
	}

	public boolean hasRow(int row) throws TableDataException {
		return row >= 0 && row < ids.size();
	}

	public Object getValueAt(int row, int column) throws TableDataException {
		return model.getValueAt(row, column);
	}

	public void release() throws TableDataException {
		model.release();
	}
}

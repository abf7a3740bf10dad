package com.fr.bi.data;

import com.fr.base.core.list.IntList;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Primitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the rows of a column by equal values, in the order the values first come; an empty value
 * is Primitive.NULL.
 */
public class ValueGrouper {

	/**
	 * @param groupIndexes filled with the index of each row's group
	 * @return the groups of the column
	 */
	public Group[] groupData(DataModel dm, int[] groupIndexes, int column) throws TableDataException {
		// Values are keyed by equals and hashCode, so Integer 1 and Double 1.0 make two groups.
		Map indexes = new HashMap();
		List values = new ArrayList();
		List rows = new ArrayList();
		for (int row = 0, count = dm.getRowCount(); row < count; row++) {
			Object value = dm.getValueAt(row, column);
			if (value == null) {
				// All empty cells share the one group of Primitive.NULL.
				value = Primitive.NULL;
			}
			Integer index = (Integer) indexes.get(value);
			if (index == null) {
				// Group indexes follow first appearance. For x, y, x the groups are x (rows 0, 2)
				// and y (row 1), and groupIndexes becomes 0, 1, 0.
				index = Integer.valueOf(values.size());
				indexes.put(value, index);
				values.add(value);
				rows.add(new IntList());
			}
			((IntList) rows.get(index.intValue())).add(row);
			// groupIndexes needs at least one entry for each row of dm.
			groupIndexes[row] = index.intValue();
		}
		Group[] groups = new Group[values.size()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new Group(values.get(i), ((IntList) rows.get(i)).toArray());
		}
		return groups;
	}
}

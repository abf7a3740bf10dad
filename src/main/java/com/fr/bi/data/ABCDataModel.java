package com.fr.bi.data;

import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.core.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ABC analysis of a field's values summed by the groups of a name field: the groups from the
 * largest sum down, each with its sum, the running sum (STACK), its share of the whole (OCUPIED),
 * the running share (PERCENT) and its class (CATEGORY): A up to 70% of the whole, B up to 90%, C
 * the rest.
 */
public class ABCDataModel implements DataModel {
	public static final String STACK = "STACK";
	public static final String CATEGORY = "CATEGORY";
	public static final String OCUPIED = "OCUPIED";
	public static final String PERCENT = "PERCENT";

	private final String[] columns;
	private final List rows = new ArrayList();

	public ABCDataModel(DataModel source, String nameField, String valueField) throws TableDataException {
		columns = new String[]{nameField, valueField, STACK, OCUPIED, PERCENT, CATEGORY};
		int name = indexOf(source, nameField);
		int value = indexOf(source, valueField);
		// Keeps groups in first-seen order; a null name value forms a group of its own.
		Map sums = new LinkedHashMap();
		double whole = 0;
		for (int i = 0; i < source.getRowCount(); i++) {
			Number number = ValueUtils.toNumber(source.getValueAt(i, value));
			// A value that is not a number counts as 0 in its group and in the whole.
			double add = number == null ? 0 : number.doubleValue();
			Object key = source.getValueAt(i, name);
			Double sum = (Double) sums.get(key);
			sums.put(key, Double.valueOf((sum == null ? 0 : sum.doubleValue()) + add));
			whole += add;
		}
		List groups = new ArrayList(sums.entrySet());
		// Largest sum first. The sort is stable, so equal sums keep their first-seen order.
		Collections.sort(groups, (a, b) -> ((Double) ((Map.Entry) b).getValue()).compareTo((Double) ((Map.Entry) a).getValue()));
		double stack = 0;
		for (int i = 0; i < groups.size(); i++) {
			Map.Entry group = (Map.Entry) groups.get(i);
			double sum = ((Double) group.getValue()).doubleValue();
			stack += sum;
			// Sums 50, 30 and 20 of 100 give running shares 0.5, 0.8 and 1.0, and so classes A, B
			// and C. When the whole is 0, every share is 0 and every group is A.
			double percent = whole == 0 ? 0 : stack / whole;
			rows.add(new Object[]{group.getKey(), ValueUtils.number(sum), ValueUtils.number(stack), Double.valueOf(whole == 0 ? 0 : sum / whole),
					Double.valueOf(percent), percent <= 0.7 ? "A" : percent <= 0.9 ? "B" : "C"});
		}
	}

	private static int indexOf(DataModel model, String column) throws TableDataException {
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.getColumnName(i).equals(column)) {
				return i;
			}
		}
		// A name or value field the source lacks fails the whole model.
		throw new TableDataException("no column " + column, null);
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int column) {
		return columns[column];
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		return ((Object[]) rows.get(row))[column];
	}

	public boolean hasRow(int row) {
		return row >= 0 && row < rows.size();
	}

	public void release() {
	}
}

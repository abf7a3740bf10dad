/*
 * Wraps an initialized table data source so that chosen columns are regrouped by user settings
 * into number ranges, date periods or named string groups. Callers register settings per column
 * with addSelfGroup. initModelData then reads those settings, so addSelfGroup must come first. For
 * each registered column it stores a new Group array in leadGroupsMap and, in o2ngroupMap, a map
 * from each original group index to a position in that array. evalValue and getGroupRow use those
 * maps to turn a row's original group index, taken from itd, into its new group. clear drops the
 * settings and mappings.
 */
package com.fr.bi.data;

import com.fr.base.IntKeyHashMap;
import com.fr.base.IntKeyIntValueHashMap;
import com.fr.base.Inter;
import com.fr.base.core.list.IntList;
import com.fr.script.Primitive;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 标准的tableDataModel的包装器，使列自定义分组
 */
public class SelfGroupInitedDataModel extends AbstractSpecialInitedDataModel {

	/**
	 * Column name to settings array; settings[0] picks the kind of grouping: 0 number ranges, 1
	 * string lists, 3 date periods.
	 */
	private Map camap = null;//自定义列
	/**
	 * Per column, an IntKeyIntValueHashMap from original group index to position in that column's
	 * new Group array.
	 */
	private Map o2ngroupMap = null;//自定义groups的行的分组，整理出来的行的分组

	public SelfGroupInitedDataModel(BIInitedTableData itd) {
		super(itd);
	}

	/**
	 * 根据column把分组设置放入自定义的分组列
	 * @param column
	 * @param settings
	 */
	public void addSelfGroup(String column , String[] settings) {
		if (camap == null) {
			camap = new HashMap();
		}
		// Registering the same column again replaces its earlier settings.
		camap.put(column, settings);
	}

	protected void initModelData(){
		if (o2ngroupMap == null) {
			o2ngroupMap = new HashMap();
		}
		/*
		 * 把原有的分组使用上，然后再增加自定义的分组列
		 */
		if (leadGroupsMap == null) {
			leadGroupsMap = new HashMap();
		}
		String name = null;
		for (Iterator it = camap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			name = (String)entry.getKey();
			// Each result overwrites any groups already in leadGroupsMap under the same column
			// name.
			createSelfGroup(name, (String[])entry.getValue());
		}
	}

	/**
	 * 按照settings[0]的分组类型生成对应的分组
	 * @param name
	 * @param settings
	 */
	private void createSelfGroup(String name, String[] settings) {
		Group[] results = null;
		// Any other settings[0] value leaves results null, and null is stored for the column.
		if (0 == Integer.parseInt(settings[0])) {
			results = numberGroup(name, settings);
		} else if (3 == Integer.parseInt(settings[0])) {
			results = dateGroup(name, settings);
		} else if (1 == Integer.parseInt(settings[0])) {
			results = stringGroup(name, settings);
		}
		leadGroupsMap.put(name, results);
	}

	/**
	 * 按最小值、最大值和步长把column列的值分段，范围外的值归入其他
	 * @param column
	 * @param settings
	 * @return
	 */
	private Group[] numberGroup(String column, String[] settings) {
		Group[] groups = itd.getGroups(column);
		//根据分割条件定义result
		final double min = Double.parseDouble(settings[1]);
		final double max = Double.parseDouble(settings[2]);
		final double step = Double.parseDouble(settings[3]);
		// Number of range labels; for example min 0, max 100, step 10 gives ceil(10) = 10 labels.
		final int size = new Double(Math.ceil((max - min) / step)).intValue();
		final String[] results = new String[size];
		double a = 0, b = 0;
		for (int i = 0; i < size; i++) {
			a = min + step * i;
			// Labels are closed ranges; with step 10, i = 0 gives "0.0--9.0", and the upper end is
			// capped at max.
			b = a + step -1;
			if (b > max) {
				b = max;
			}
			results[i] = new StringBuffer().append(a).append("--").append(b).toString();
		}
		IntKeyIntValueHashMap lm = new IntKeyIntValueHashMap();
		IntKeyHashMap rowm = new IntKeyHashMap();
		IntList temp = null;
		double value = 0;
		int index = -1, rowindex = 0;
		IntList indexList = new IntList();//整形的，用于记录各条目对应的组名称的id
		IntKeyIntValueHashMap indexToValues = new IntKeyIntValueHashMap();//记录分组名称id和顺序id的关联
		for (int i = 0, len = groups.length; i < len; i++) {
			value = Utils.objectToNumber(groups[i].getValue(), false).doubleValue();
			// Values outside [min, max] share bucket index size, which is named Other below.
			if (value < min || value > max) {
				index = size;
			} else {
				// For example value 37 with min 0 and step 10 gives floor(3.7) = 3, the
				// "30.0--39.0" label.
				index = new Double(Math.floor((value - min) / step)).intValue();
			}
			// Buckets get output positions in the order they are first met, not in numeric order.
			if ((temp = (IntList)rowm.get(index)) == null) {
				rowindex = rowm.size();
				indexToValues.put(index, rowindex);
				temp = new IntList();
				indexList.add(index);
				rowm.put(index, temp);
			}
			// For now lm holds the bucket index; the next loop turns it into the output position.
			lm.put(i, index);
			temp.addAll(IntList.asList(groups[i].getRows()));
		}
		for (int i = 0, len = groups.length; i < len; i++) {
			lm.put(i, indexToValues.get(lm.get(i)));
		}
		Group[] re = new Group[rowm.size()];
		String name = null;
		for (int i = 0, len = indexList.size(); i < len; i++) {
			index = indexList.get(i);
			// Only the out-of-range bucket has an index past the labels.
			if (index < results.length) {
				name = results[index];
			} else {
				name = Inter.getLocText("Other");
			}
			temp = (IntList)rowm.get(index);
			re[i] = new Group(name, temp.toArray());
		}
		o2ngroupMap.put(column, lm);
		return re;
	}

	private Group[] dateGroup(String column, String[] settings) {
		Group[] groups = itd.getGroups(column);
		//根据分割条件定义result
		IntKeyIntValueHashMap lm = new IntKeyIntValueHashMap();
		Map rowm = new HashMap();
		List indexList = new ArrayList();
		Calendar c = Calendar.getInstance();
		String name = null;
		IntList rows = null;
		for (int i = 0, len = groups.length; i < len; i++) {
			// Values that are not Dates are grouped under Other.
			if (!(groups[i].getValue() instanceof Date)) {
				name = Inter.getLocText("Other");
			} else {
				c.setTime((Date) groups[i].getValue());
				// settings[1] picks year (0), quarter (1), month (2) or week (3). Calendar months
				// start at 0, so March gives 2/3+1 = 1, the "Y, 1Q" label.
				if (0 == Integer.parseInt(settings[1])) {
					name = new StringBuffer().append(c.get(Calendar.YEAR)).append("Y").toString();
				} else if (1 == Integer.parseInt(settings[1])) {
					name = new StringBuffer().append(c.get(Calendar.YEAR)).append("Y, ").append(c.get(Calendar.MONTH) / 3 + 1).append("Q").toString();
				} else if (2 == Integer.parseInt(settings[1])) {
					name = new StringBuffer().append(c.get(Calendar.YEAR)).append("Y, ").append((c.get(Calendar.MONTH) + 1)).append("M").toString();
				} else if (3 == Integer.parseInt(settings[1])) {
					name = new StringBuffer().append(c.get(Calendar.YEAR)).append("Y, ").append(c.get(Calendar.WEEK_OF_YEAR)).append("W").toString();
				}
			}
			// Period names are given output positions in first-seen order. Repeats are found with
			// indexOf.
			if ((rows = (IntList)rowm.get(name)) == null) {
				lm.put(i, indexList.size());
				indexList.add(name);
				rows = new IntList();
				rowm.put(name, rows);
			} else {
				lm.put(i, indexList.indexOf(name));
			}
			rows.addAll(IntList.asList(groups[i].getRows()));
		}
		Group[] re = new Group[indexList.size()];
		for (int i = 0, len = indexList.size(); i < len; i++) {
			re[i] = new Group(indexList.get(i), ((IntList)rowm.get(indexList.get(i))).toArray());
		}
		o2ngroupMap.put(column, lm);
		return re;
	}

	private Group[] stringGroup(String column, String[] settings) {
		Group[] groups = itd.getGroups(column);
		IntKeyHashMap rowm = new IntKeyHashMap();
		IntKeyIntValueHashMap lm = new IntKeyIntValueHashMap();//列到组的映射
		IntList rows = null;
		// settings[1] holds comma-separated group names. settings[2] onward each hold the
		// comma-separated values of one group.
		String[] groupnames = settings[1].split(",");
		int index = -1;
		for (int i = 0, len = groups.length; i < len; i++) {
			index = checkValue(groups[i].getValue(), settings);
			if ((rows = (IntList)rowm.get(index)) == null) {
				rows = new IntList();
				rowm.put(index, rows);
			}
			lm.put(i, index);
			rows.addAll(IntList.asList(groups[i].getRows()));
		}
		// An extra Other slot is added only when some value matched no list.
		Group[] groups1 = new Group[rowm.get(groupnames.length) == null ? groupnames.length : groupnames.length + 1];
		for (int i = 0, len = groupnames.length; i < len; i++) {
			// A named group that received no values gets null rows.
			groups1[i] = new Group(groupnames[i], rowm.get(i) == null ? null : ((IntList)rowm.get(i)).toArray());
		}
		if (groups1.length > groupnames.length) {
			groups1[groupnames.length] = new Group(Inter.getLocText("Other"), ((IntList)rowm.get(groupnames.length)).toArray());
		}
		o2ngroupMap.put(column, lm);
		return groups1;
	}

	private int checkValue(Object value, String[] settings) {
		// Primitive.NULL is matched against the literal text "__NULL__".
		String valuestr = value == Primitive.NULL ? "__NULL__" : value.toString();
		for (int i = 2, len = settings.length; i < len; i++) {
			// The first list containing the value wins. For example, with settings
			// {"1","A,B","x,y","z"}, "z" gives 1 (group B) and "q" gives 2 (Other).
			if (Arrays.asList(settings[i].split(",")).contains(valuestr)) {
				return i - 2;
			}
		}
		return settings.length - 2;
	}
	
	@Override
	public boolean hasColumn(String column) {
		return camap.containsKey(column);
	}

	/**
	 * 还是要把当前的呈现值给出来
	 */
	@Override
	public Object evalValue(String column, int row) {
		if (!hasColumn(column)) {
			return null;
		}
		// Steps: row, then its original group index in this column from itd, then the new
		// position, then that group's label.
		int index = ((IntKeyIntValueHashMap)o2ngroupMap.get(column)).get(
				itd.getGroupIndex(itd.getColumnIndex(column), row));
		return getGroups(column)[index].getValue();
	}
	
	public int getGroupRow(String column, int row) {
		if (!hasColumn(column)) {
			// Unregistered columns return the original group index unchanged.
			return itd.getGroupIndex(itd.getColumnIndex(column), row);
		}
		return ((IntKeyIntValueHashMap)o2ngroupMap.get(column)).get(itd.getGroupIndex(itd.getColumnIndex(column), row));
	}

    @Override
    protected Group[] getGroups(String column) {
        return (Group[]) leadGroupsMap.get(column);
    }

    @Override
    public void clear() {
        // Clearing the settings means addSelfGroup must be called again before the next init.
        super.clear();
        this.camap = null;
        this.o2ngroupMap = null;
    }
}

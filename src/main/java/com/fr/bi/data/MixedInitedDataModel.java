package com.fr.bi.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded table as a report's data set makes it: its filters (on values, and on reaching related
 * tables' rows that pass), its own groupings, its sorts and its formula fields, each by a model of
 * its own.
 */
public class MixedInitedDataModel extends InitedDataModel {
	/**
	 * Each part stays null until the data set asks for it. A null part is skipped and the table is
	 * read as it is.
	 */
	private FilterInitedDataModel filter = null;
	private SelfGroupInitedDataModel selfGroup = null;
	private List sorts = null;
	private Map functions = null;
	private GEDataModel container = null;
	/**
	 * Set before the work starts, so a call back into this model during preparation does not start
	 * preparing again.
	 */
	private boolean prepared = false;

	public MixedInitedDataModel(BIInitedTableData itd) {
		super(itd);
	}

	/**
	 * Takes the filters, groupings and sorts of the data set and of all it wraps.
	 */
	public MixedInitedDataModel(BIInitedTableData itd, AbstractBITableData tableData) {
		super(itd);
		// Walks from the outermost data set inward. Wrapper kinds not listed here, such as
		// BIOcupiedTableData, are passed over. Sorts are added outside first, so the outermost
		// sort decides first.
		for (AbstractBITableData td = tableData; td != null; td = td.getInnerTableData()) {
			if (td instanceof BIFilterTableData) {
				filter().addFilter(((BIFilterTableData) td).getKeyValue());
			} else if (td instanceof BIGroupTableData) {
				if (selfGroup == null) {
					selfGroup = new SelfGroupInitedDataModel(itd);
				}
				selfGroup.addSelfGroup(((BIGroupTableData) td).getColumn(), ((BIGroupTableData) td).getSettings());
			} else if (td instanceof BISortTableData) {
				addSort((BISortTableData) td);
			} else if (td instanceof BIFunctionTableData) {
				if (functions == null) {
					functions = new HashMap();
				}
				// A formula of the same name met further in replaces the outer one.
				functions.put(((BIFunctionTableData) td).getName(), ((BIFunctionTableData) td).getFunction());
			}
		}
	}

	public MixedInitedDataModel(BIInitedTableData itd, AbstractBITableData tableData, GEDataModel container) {
		this(itd, tableData);
		setContainer(container);
	}

	/**
	 * @param container the report's model, which relates this table's rows to other tables'
	 */
	public void setContainer(GEDataModel container) {
		this.container = container;
	}

	/**
	 * Lets only the rows pass that are related to rows of that table that pass there.
	 */
	public void addFilterRelation(String relatedDS) {
		filter().addRelatedFilter(relatedDS);
	}

	public void addSort(BISortTableData sort) {
		if (sorts == null) {
			sorts = new ArrayList();
		}
		sorts.add(sort);
	}

	/**
	 * @return the rows of the other table related to the rows of the one, as the report's model
	 * finds them
	 */
	public int[] filterRows(String src, String dest, int[] rows) throws Exception {
		// Needs the container set first.
		return container.filterRows(src, dest, rows);
	}

	private FilterInitedDataModel filter() {
		if (filter == null) {
			filter = new FilterInitedDataModel(itd, this);
		}
		return filter;
	}

	/**
	 * Works out the groupings and the rows that pass, once, when first asked (the table is loaded
	 * by then).
	 */
	private void prepare() {
		if (prepared) {
			return;
		}
		// Preparation runs once; later changes to filters or groupings are not worked in.
		prepared = true;
		if (selfGroup != null) {
			selfGroup.initModelData();
		}
		// The groupings are prepared before the filter.
		if (filter != null) {
			filter.initModelData();
			// The count is dropped. The call is there so the rows that pass are settled during
			// preparation.
			filter.getRowCount();
		}
	}

	private boolean isSelfGroup(String column) {
		return selfGroup != null && selfGroup.hasColumn(column);
	}

	/**
	 * @return the row's value in the column; for a formula field the values of the formula's
	 * parameters (fields of the table) by name, which the report sums up and works the formula out
	 * with
	 */
	public Object evalValue(String column, int row) {
		prepare();
		// Formula fields are looked up first, so a formula named like a column hides that column.
		// Each parameter is evaluated the same way, so it may be a grouping or another formula,
		// giving nested maps. For "${a}/${b}" the result is {a: a's value, b: b's value}.
		if (functions != null && functions.containsKey(column)) {
			Map parameters = new LinkedHashMap();
			for (Iterator it = BIInitedUtils.getParas((String) functions.get(column)).iterator(); it.hasNext();) {
				String parameter = (String) it.next();
				parameters.put(parameter, evalValue(parameter, row));
			}
			return parameters;
		}
		// A grouping is looked up before the filter's or the table's value.
		if (isSelfGroup(column)) {
			return selfGroup.evalValue(column, row);
		}
		return filter == null ? super.evalValue(column, row) : filter.evalValue(column, row);
	}

	public int getGroupRow(String column, int row) {
		prepare();
		if (isSelfGroup(column)) {
			return selfGroup.getGroupRow(column, row);
		}
		return filter == null ? super.getGroupRow(column, row) : filter.getGroupRow(column, row);
	}

	public int[] getAllListRows() {
		prepare();
		if (filter == null) {
			return super.getAllListRows();
		}
		// Entry i is the filter's i-th row that passes.
		int[] rows = new int[filter.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = filter.getIndexRow(i);
		}
		return rows;
	}

	public int[] validateRows(int[] rows) {
		prepare();
		return filter == null ? rows : filter.validateRows(rows);
	}

	/**
	 * Sorts the rows by the sorts, the first added first.
	 */
	public int[] orderlyRows(int[] rows, String column) {
		// The column is not used; the order comes from the sorts alone. Null rows come back as
		// null.
		if (rows == null || sorts == null) {
			return rows;
		}
		// Boxed because Arrays.sort with a comparator needs objects. That sort is stable, so rows
		// that all sorts find equal keep their input order.
		Integer[] sorted = new Integer[rows.length];
		for (int i = 0; i < rows.length; i++) {
			sorted[i] = Integer.valueOf(rows[i]);
		}
		Arrays.sort(sorted, (a, b) -> {
			for (int i = 0; i < sorts.size(); i++) {
				// The first sort that tells two rows apart decides between them.
				int c = compare((BISortTableData) sorts.get(i), a.intValue(), b.intValue());
				if (c != 0) {
					return c;
				}
			}
			return 0;
		});
		int[] result = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			result[i] = sorted[i].intValue();
		}
		return result;
	}

	private int compare(BISortTableData sort, int row1, int row2) {
		// Read through evalValue, so a sort may use a grouping or a formula field.
		Object v1 = evalValue(sort.getSortField(), row1);
		Object v2 = evalValue(sort.getSortField(), row2);
		if (BIConstant.SORT.INCREASE.equals(sort.getSortType())) {
			return ComparatorUtils.compare(v1, v2);
		} else if (BIConstant.SORT.DECREASE.equals(sort.getSortType())) {
			return ComparatorUtils.compare(v2, v1);
		}
		// Matches values by their string form. With "b,a,c", a row of "a" (index 1) comes before
		// one of "c" (index 2). An unlisted value has index -1 and goes first. Spaces are kept, so
		// "a, b" lists " b".
		List order = Arrays.asList(sort.getSortType().split(","));
		return order.indexOf(String.valueOf(v1)) - order.indexOf(String.valueOf(v2));
	}

	private Group[] groups(String column) {
		prepare();
		if (isSelfGroup(column)) {
			Group[] groups = selfGroup.getGroups(column);
			if (filter != null) {
				// A grouping's groups are trimmed to the rows that pass. A null result becomes an
				// empty array.
				groups = filter.filterGroups(groups);
			}
			return groups == null ? new Group[0] : groups;
		}
		return filter == null ? itd.getGroups(column) : filter.getGroups(column);
	}

	public int getGroupLength(String column) {
		return groups(column).length;
	}

	public int[] getGroupRows(String column, int groupIndex) {
		return groups(column)[groupIndex].getRows();
	}

	public Object getGroupValue(String column, int groupIndex) {
		return groups(column)[groupIndex].getValue();
	}

	/**
	 * Drops the sorts and the container. The filter and the groupings are cleared but stay
	 * defined.
	 */
	public void clear() {
		if (filter != null) {
			filter.clear();
		}
		if (selfGroup != null) {
			selfGroup.clear();
		}
		sorts = null;
		container = null;
	}
}

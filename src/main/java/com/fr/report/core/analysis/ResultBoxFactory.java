package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.data.DataModel;
import com.fr.data.TableDataColumn;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.report.AbstractResECWorkSheet;
import com.fr.report.AnalyRWorkSheet;
import com.fr.report.FormRWorkSheet;
import com.fr.report.PageRWorkSheet;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;
import com.fr.report.WriteRWorkSheet;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.core.SheetUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.AbstractPolyECBlock;
import com.fr.report.poly.AnalyECBlock;
import com.fr.report.poly.PageECBlock;
import com.fr.report.poly.ResultECBlock;
import com.fr.script.Calculator;
import com.fr.script.SingleRowNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.Atom;
import com.fr.script.core.parser.BlockIntervalLiteral;
import com.fr.script.core.parser.CRAddress;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.SheetIntervalLiteral;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.script.core.parser.Variable;
import com.fr.startchart.ChartCollection;
import com.fr.third.antlr.ANTLRException;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cell expander of a sheet. Each template cell gets a box (BoxElement); its parents (the left
 * and up parents of its expand attribute, see SheetUtils) put it in one place (a CrossExpandCell)
 * for every pair of their result cells that agree, and each place gives the result cells of the
 * value: a cell bound to a data set column (DSColumn) one per group of equal values among the data
 * rows its parents hold, any other value one. Down-expanding cells repeat the rows they and their
 * sons cover once per result cell, right-expanding cells the columns; a result cell spans the
 * copies of its template rows and columns that stay in its place. Formulas are worked out last,
 * a reference to a cell giving the result cells of that cell that agree with the formula's own
 * parents.
 */
public class ResultBoxFactory extends AbstractDataModelLoader {
	/**
	 * Stands for a starter with no result in a copy: no real result cell is identical to it, so
	 * nothing made under that starter agrees with such a copy.
	 */
	private static final GridElement NO_RESULT = new ExpandElementView(null, null);
	/**
	 * Chart sizes are taken in pixels at this many per inch.
	 */
	private static final int RESOLUTION = 96;

	private final TemplateElementCase elementCase;
	private final Report report;
	private final AbstractAnalysisGrid sheetScope;
	private final AbstractAnalysisGrid blockScope;
	private ElementFactory elementFactory = new ElementFactory();

	/**
	 * Keyed by template cell in the order of cellIterator, row by row; expansion and range
	 * building follow that order.
	 */
	private final Map boxes = new LinkedHashMap();
	/**
	 * By the corner of the template cell; a list is put here only once all its results are made,
	 * so a missing entry means not expanded yet or still expanding.
	 */
	private final Map resultMap = new HashMap();
	/**
	 * Template cells whose results are being made; meeting one again means its parents lead back
	 * to it.
	 */
	private final Set expanding = new HashSet();
	private final Set traversingSet = new HashSet();
	private final LinkedList traversingList = new LinkedList();
	/**
	 * Keyed by the identity of the result cell; holds what ancestorsOf has worked out.
	 */
	private final Map ancestorMaps = new IdentityHashMap();
	/**
	 * For each expanding template cell, {first, last} row or column that it and its sons cover.
	 */
	private final Map rowRanges = new HashMap();
	private final Map columnRanges = new HashMap();
	private ExpandGrid grid;
	/**
	 * Laid out result cells by result row; those holding formulas are also collected as secondary
	 * elements.
	 */
	private final CellElementCollector placed = new CellElementCollector();
	/**
	 * Result cells whose formulas are being worked out; reaching one again is a cycle of
	 * references.
	 */
	private final Set inProgress = new HashSet();
	/**
	 * The result cell whose formula or presentation is being worked out, null otherwise; cell
	 * references resolve against its ancestors.
	 */
	private GridElement current;

	public ResultBoxFactory(WorkSheet sheet, Map parameterMap, AbstractAnalysisGrid sheetScope, TableDataSource source) {
		this(sheet, sheet, parameterMap, sheetScope, null, source);
	}

	/**
	 * The expander of a cell block of a block sheet; the blocks its formulas name (block1~A1) are
	 * run first through the context, when there is one.
	 */
	public ResultBoxFactory(TemplateReport report, AbstractPolyECBlock block, Map parameterMap, ExecuteContext context) {
		this(block, report, parameterMap, null, context, report.getTableDataSource());
	}

	private ResultBoxFactory(TemplateElementCase elementCase, Report report, Map parameterMap, AbstractAnalysisGrid sheetScope,
			AbstractAnalysisGrid blockScope, TableDataSource source) {
		super(parameterMap);
		this.elementCase = elementCase;
		this.report = report;
		this.sheetScope = sheetScope;
		this.blockScope = blockScope;
		calculator = Calculator.createCalculator();
		calculator.setAttribute(Report.class, report);
		calculator.setAttribute(TableDataSource.class, source);
		calculator.setAttribute(CUR_LIVE_RS, liveDataModelMap);
		calculator.pushNameSpace(new CellReferenceNameSpace(this));
		calculator.pushNameSpace(new CellValueNameSpace(resultMap, this));
		calculator.pushNameSpace(new IndexListNameSpace(this));
		calculator.pushNameSpace(ParameterNameSpace.fromMap(parameterMap));
	}

	/**
	 * @return the rows of the query with the parameters of the run
	 */
	public DataModel createDBDataModel(DBTableData dbTableData, String dsName) {
		return dbTableData.createDataModel(calculator);
	}

	/**
	 * Runs the sheets (or blocks) the formulas name first, then expands every cell and lays the
	 * result cells out.
	 *
	 * @param type 0 page, 1 write, 2 form, 3 analysis: the kind of result cells
	 * @return when the expansion began
	 */
	public long execute4Expand(int type) {
		long start = System.currentTimeMillis();
		// Made before anything is expanded: createPosition and createElement both go through it.
		elementFactory = createElementFactory(type);
		SynchronizedLiveDataModelUtils.put(this);
		// Referenced sheets and blocks run before this one expands, so their result cells exist
		// when formulas here name them.
		runReferenced(sheetScope, SheetIntervalLiteral.class);
		runReferenced(blockScope, BlockIntervalLiteral.class);
		// Every cell has an expand attribute after this; resultsOf and the layout read it without
		// checking for null.
		SheetUtils.calculateDefaultParent(elementCase);
		// All boxes exist before any expansion, since parentResults looks up the parent's box as
		// well as the cell's own.
		for (Iterator it = elementCase.cellIterator(); it.hasNext();) {
			TemplateCellElement cell = (TemplateCellElement) it.next();
			boxes.put(cell, new BoxElement(new CrossExpandCell[0], cell));
		}
		// resultsOf expands parents first and remembers results, so a cell already expanded as a
		// parent returns at once here.
		for (Iterator it = boxes.keySet().iterator(); it.hasNext();) {
			resultsOf((TemplateCellElement) it.next());
		}
		layout();
		// The time before the expansion began, as System.currentTimeMillis gives it.
		return start;
	}

	/**
	 * Works out the formulas and gives the result sheet of the laid out cells.
	 */
	public ResultECReport execute4ECReport(int type, long startTime) {
		return (ResultECReport) execute4Result(type, false);
	}

	/**
	 * Works out the formulas and gives the result block of the laid out cells: an analysis block
	 * for type 3, else a page block.
	 */
	protected ResultBlock execute4Poly(int type, long startTime) {
		return (ResultBlock) execute4Result(type, true);
	}

	private ElementCase execute4Result(int type, boolean block) {
		try {
			// Formulas are worked out before the result exists; one that names another cell works
			// that one out first, so this order only decides which starts.
			List formulas = elementsOf(placed.getSecondaryElements());
			for (int i = 0; i < formulas.size(); i++) {
				evaluate((GridElement) formulas.get(i));
			}
			ElementCase result = block ? createResultBlock(type) : createResultSheet(type);
			// From here on highlights and presents see the result as the report.
			calculator.setAttribute(Report.class, result);
			List elements = elementsOf(placed.getElements());
			for (int i = 0; i < elements.size(); i++) {
				present((GridElement) elements.get(i));
			}
			return result;
		} finally {
			// Table data is released even when working out or presenting fails.
			releaseTableData();
		}
	}

	/**
	 * @return the cells of the collected ones, none for null
	 */
	private static List elementsOf(List collected) {
		List elements = new ArrayList();
		for (int i = 0; collected != null && i < collected.size(); i++) {
			elements.add(((IndexedElement) collected.get(i)).getElement());
		}
		return elements;
	}

	private static ElementFactory createElementFactory(int type) {
		switch (type) {
			case 1:
				return new ElementFactory2();
			case 2:
				return new ExtendedElementFactory();
			case 3:
				return new DefaultElementFactory();
			// Type 0 and any value not listed give page result cells.
			default:
				return new ElementFactory();
		}
	}

	/**
	 * Runs first, in the scope, the sheets or blocks that the formulas name by references of the
	 * kind.
	 */
	private void runReferenced(AbstractAnalysisGrid scope, Class reference) {
		if (scope == null) {
			return;
		}
		List literals = new ArrayList();
		for (Iterator it = elementCase.cellIterator(); it.hasNext();) {
			Object value = ((CellElement) it.next()).getValue();
			if (value instanceof Formula) {
				try {
					// A formula that does not parse is logged and adds no references; the other
					// formulas are still read.
					calculator.parse(((Formula) value).getContent()).trav4Hunt(reference, literals);
				} catch (ANTLRException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		}
		// Called even when no formula names any, with an empty list.
		scope.markDependencies(literals, this);
	}

	// ------------------------------------------------------------------ expansion

	/**
	 * @return the result cells of the template cell in all its places, made on first use after
	 * those of its parents
	 */
	private List resultsOf(TemplateCellElement cell) {
		ColumnRow columnRow = columnRowOf(cell);
		List list = (List) resultMap.get(columnRow);
		if (list != null) {
			return list;
		}
		// add fails when the cell is already being expanded further up the stack.
		if (!expanding.add(cell)) {
			throw new DeathCycleException("Death cycle exists when calculate parent: " + columnRow);
		}
		// A cell without a parent gets a list holding one null, so the cross below still has one
		// pair per result of the other parent; a parent with no results leaves this cell with
		// none.
		List lefts = parentResults(cell.getCellExpandAttr().getLeftParentColumnRow(), cell);
		List ups = parentResults(cell.getCellExpandAttr().getUpParentColumnRow(), cell);
		BoxElement box = (BoxElement) boxes.get(cell);
		list = new ArrayList();
		for (int i = 0; i < lefts.size(); i++) {
			for (int j = 0; j < ups.size(); j++) {
				GridElement left = (GridElement) lefts.get(i);
				GridElement up = (GridElement) ups.get(j);
				// Pairs made under different results of a shared ancestor are skipped: with left
				// parent results a1, a2 and an up parent result b1 made under a1, only (a1, b1)
				// gives a place.
				if (agree(ancestorsOf(left), ancestorsOf(up))) {
					CrossExpandCell position = elementFactory.createPosition(left, up);
					box.addSonBoxElement(position);
					list.addAll(Arrays.asList(position.calculateResultBoxes(calculator, traversingSet, traversingList, this)));
				}
			}
		}
		expanding.remove(cell);
		resultMap.put(columnRow, list);
		return list;
	}

	private List parentResults(ColumnRow columnRow, TemplateCellElement cell) {
		TemplateCellElement parent = columnRow == null ? null : elementCase.getTemplateCellElement(columnRow.getColumn(), columnRow.getRow());
		// A parent that names the cell itself counts as no parent.
		if (parent == null || parent == cell) {
			return Collections.singletonList(null);
		}
		BoxElement box = (BoxElement) boxes.get(cell);
		BoxElement parentBox = (BoxElement) boxes.get(parent);
		// The left parent is told apart from the up parent by comparing with the left parent's
		// place.
		if (columnRow.equals(cell.getCellExpandAttr().getLeftParentColumnRow())) {
			box.leftParBEB = parentBox;
		} else {
			box.upParBEB = parentBox;
		}
		parentBox.sonBEBs = append(parentBox.sonBEBs, box);
		return resultsOf(parent);
	}

	/**
	 * Grows by one each call; a null array counts as empty.
	 */
	private static ExpandBlock[] append(ExpandBlock[] blocks, ExpandBlock block) {
		ExpandBlock[] grown = new ExpandBlock[blocks == null ? 1 : blocks.length + 1];
		if (blocks != null) {
			System.arraycopy(blocks, 0, grown, 0, blocks.length);
		}
		grown[grown.length - 1] = block;
		return grown;
	}

	/**
	 * @return one result cell per group of equal values of the column among the data rows of the
	 * place (per row when its grouper lists them), in the order they first come; one cell of all
	 * the values when the cell does not expand
	 */
	GridElement[] create(CrossExpandCell position, DSColumn column) {
		DataModel model = __us_name2ResultSet(column.getDSName());
		int columnIndex = column.getColumn() == null ? -1 : column.getColumn().getColumnIndex(model, calculator);
		// A column the data set lacks is logged and gives no result cells, so the cell and what is
		// made under it are left out.
		if (columnIndex < 0) {
			FRContext.getLogger().error("no column " + column + " in its data set");
			return new GridElement[0];
		}
		LinkedHashMap groups = new LinkedHashMap();
		IntList rows = dataRows(position, column.getDSName(), model);
		CellExpandAttr attr = position.getCellElement().getCellExpandAttr();
		// A sort formula orders the data rows before grouping, so groups come in the order of
		// their first sorted row; without one, groups are sorted by value further down.
		if (attr.getOrder() != 0 && attr.getSortFormula() != null) {
			rows = sortRows(rows, model, attr);
		}
		// Divide mode 1 keys each row by its own number: values x, y, x in rows 0, 1, 2 give three
		// result cells, otherwise two (x for rows 0 and 2, y for row 1).
		boolean listed = column.getGrouper() instanceof FunctionGrouper && ((FunctionGrouper) column.getGrouper()).getDivideMode() == 1;
		Map values = new HashMap();
		try {
			for (int i = 0; i < rows.size(); i++) {
				Object value = model.getValueAt(rows.get(i), columnIndex);
				Object key = listed ? Integer.valueOf(rows.get(i)) : value;
				IntList group = (IntList) groups.get(key);
				if (group == null) {
					group = new IntList();
					groups.put(key, group);
					values.put(key, value);
				}
				group.add(rows.get(i));
			}
		} catch (Exception e) {
			// A read failure of the data model stops the expansion.
			throw new RuntimeException(e);
		}
		// Direction 2 does not expand: one result cell for all the rows, holding the value when
		// there is one group, else each group's value in first-seen order; no rows give an empty
		// array.
		if (attr.getDirection() == 2) {
			Object value = groups.size() == 1 ? values.values().iterator().next() : toArray(groups.keySet(), values);
			return new GridElement[]{position.createValueNode(rows.toArray(), value, position)};
		}
		List pairs = new ArrayList();
		for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = values.get(entry.getKey());
			pairs.add(new ValuePair(position.createValueNode(((IntList) entry.getValue()).toArray(), value, position), value));
		}
		if (attr.getOrder() != 0 && attr.getSortFormula() == null) {
			Collections.sort(pairs, new SortItemComparator(attr.getOrder()));
		}
		GridElement[] elements = new GridElement[pairs.size()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = ((ValuePair) pairs.get(i)).getBox();
		}
		return elements;
	}

	/**
	 * @return the rows in the order of the sort formula's value on each of them
	 */
	private IntList sortRows(IntList rows, DataModel model, CellExpandAttr attr) {
		SingleRowNameSpace row = new SingleRowNameSpace(model);
		Integer[] positions = new Integer[rows.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = Integer.valueOf(i);
		}
		calculator.pushNameSpace(row);
		try {
			Node[] formulas = {calculator.parse(attr.getSortFormula())};
			// Arrays.sort on objects is stable, so rows with equal sort values keep their data
			// order.
			Arrays.sort(positions, new FormulaRowComparator(formulas, new boolean[]{attr.getOrder() == 1}, rows.toArray(), calculator, row));
		} catch (ANTLRException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			// A sort formula that does not parse leaves the rows unsorted; the namespace is still
			// removed below.
			return rows;
		} finally {
			calculator.removeNameSpace(row);
		}
		IntList sorted = new IntList(positions.length);
		for (int i = 0; i < positions.length; i++) {
			sorted.add(rows.get(positions[i].intValue()));
		}
		return sorted;
	}

	/**
	 * @return the one result cell of the value; a formula gets its own copy to hold its result
	 */
	/**
	 * @return the result cell of a cell holding charts, their formulas worked out: the painter of
	 * the chart shown, made for the size of the cell
	 */
	GridElement[] create(CrossExpandCell position, ChartCollection charts) {
		TemplateCellElement cell = position.getCellElement();
		// The painter is sized to all the columns and rows the template cell spans.
		int width = elementCase.getColumnWidthList_DEC().getRangeValue(cell.getColumn(), cell.getColumn() + cell.getColumnSpan()).toPixI(RESOLUTION);
		int height = elementCase.getRowHeightList_DEC().getRangeValue(cell.getRow(), cell.getRow() + cell.getRowSpan()).toPixI(RESOLUTION);
		return create(position, (Object) charts.createChartPainterWithCC(calculator, width, height));
	}

	GridElement[] create(CrossExpandCell position, Object value) {
		if (value instanceof Formula) {
			try {
				// Each result cell gets its own formula, so setting one result does not change the
				// others made from the same template cell.
				value = ((Formula) value).clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
		return new GridElement[]{elementFactory.createElement(value, position)};
	}

	/**
	 * @return the rows of the data set that every parent cell bound to the same data set holds
	 */
	private IntList dataRows(CrossExpandCell position, String dsName, DataModel model) {
		boolean[] kept;
		try {
			kept = new boolean[model.getRowCount()];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Start with every row; each ancestor bound to the same data set keeps only the rows it
		// holds, others filter nothing: a parent holding rows 1 and 3 of five leaves rows 1 and 3.
		Arrays.fill(kept, true);
		// By template cell; where both sides share an ancestor the up side's is put last, and the
		// two are the same, as places are made only for agreeing pairs.
		Map parents = new IdentityHashMap(ancestorsOf(asElement(position.getLeftPE())));
		parents.putAll(ancestorsOf(asElement(position.getUpPE())));
		for (Iterator it = parents.values().iterator(); it.hasNext();) {
			GridElement parent = (GridElement) it.next();
			Object value = parent.getParentBox().getCellElement().getValue();
			if (parent instanceof SpanAwareElement && value instanceof DSColumn
					&& ComparatorUtils.equals(((DSColumn) value).getDSName(), dsName)) {
				boolean[] held = new boolean[kept.length];
				int[] spans = ((SpanAwareElement) parent).getSpans();
				for (int i = 0; i < spans.length; i++) {
					held[spans[i]] = true;
				}
				for (int i = 0; i < kept.length; i++) {
					kept[i] = kept[i] && held[i];
				}
			}
		}
		IntList rows = new IntList();
		for (int i = 0; i < kept.length; i++) {
			if (kept[i]) {
				rows.add(i);
			}
		}
		return rows;
	}

	private static GridElement asElement(ExpandParent parent) {
		return parent instanceof GridElement ? (GridElement) parent : null;
	}

	/**
	 * @return the result cell itself and those it was made under, by their template cells
	 */
	private Map ancestorsOf(GridElement element) {
		// Null, and a cell with no place, have no ancestors.
		if (element == null || element.getParentBox() == null) {
			return Collections.EMPTY_MAP;
		}
		Map ancestors = (Map) ancestorMaps.get(element);
		if (ancestors == null) {
			CrossExpandCell position = element.getParentBox();
			ancestors = new IdentityHashMap(ancestorsOf(asElement(position.getLeftPE())));
			ancestors.putAll(ancestorsOf(asElement(position.getUpPE())));
			// The cell itself is included, so a son's map holds its parent's result as well.
			ancestors.put(position.getCellElement(), element);
			ancestorMaps.put(element, ancestors);
		}
		return ancestors;
	}

	/**
	 * @return whether the two give the same result cell for every template cell both have
	 */
	private static boolean agree(Map one, Map other) {
		// Only template cells both maps hold are compared, by identity; an empty map agrees with
		// anything.
		for (Iterator it = one.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object element = other.get(entry.getKey());
			if (element != null && element != entry.getValue()) {
				return false;
			}
		}
		return true;
	}

	private static ColumnRow columnRowOf(CellElement cell) {
		return ColumnRow.valueOf(cell.getColumn(), cell.getRow());
	}

	private static FArray toArray(Set keys, Map values) {
		FArray array = new FArray();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			array.add(values.get(it.next()));
		}
		return array;
	}

	// ------------------------------------------------------------------ layout

	/**
	 * One direction of the layout: rows with the down-expanding cells and their left parents, or
	 * columns with the right-expanding cells and their up parents.
	 */
	private abstract class Direction {
		final Axis axis;
		final int expandDirection;
		final Map ranges;

		Direction(Axis axis, int expandDirection, Map ranges) {
			this.axis = axis;
			this.expandDirection = expandDirection;
			this.ranges = ranges;
		}

		abstract int from(CellElement cell);

		abstract int span(CellElement cell);

		abstract ColumnRow parentOf(TemplateCellElement cell);

		abstract int count(TemplateElementCase elementCase);

		boolean expands(TemplateCellElement cell) {
			return SheetUtils.expands(cell, expandDirection);
		}

		/**
		 * @return the nearest expanding cell among the parents of the cell, null for none
		 */
		TemplateCellElement owner(TemplateCellElement cell) {
			// The seen set ends the walk if parents form a loop; a parent place holding no cell
			// ends it with no owner.
			Set seen = new HashSet();
			for (ColumnRow cr = parentOf(cell); cr != null && seen.add(cr); ) {
				TemplateCellElement parent = elementCase.getTemplateCellElement(cr.getColumn(), cr.getRow());
				if (parent == null) {
					return null;
				}
				if (expands(parent)) {
					return parent;
				}
				cr = parentOf(parent);
			}
			return null;
		}

		/**
		 * Works out, for each expanding cell, the first and last index its own and all its sons'
		 * cells cover.
		 */
		void computeRanges() {
			for (Iterator it = boxes.keySet().iterator(); it.hasNext();) {
				TemplateCellElement cell = (TemplateCellElement) it.next();
				// Every expanding owner up the chain is widened, not only the nearest: a
				// down-expanding cell in row 1 whose son lies in rows 2 to 3 gets the range 1 to
				// 3.
				for (TemplateCellElement owner = expands(cell) ? cell : owner(cell); owner != null; owner = owner(owner)) {
					int[] range = (int[]) ranges.get(owner);
					if (range == null) {
						ranges.put(owner, new int[]{from(cell), from(cell) + span(cell) - 1});
					} else {
						range[0] = Math.min(range[0], from(cell));
						range[1] = Math.max(range[1], from(cell) + span(cell) - 1);
					}
				}
			}
		}

		/**
		 * Lays out the template indexes from first to last, which the grid holds from position at
		 * on: the expanding cells owned by one of the owners repeat their ranges once per result
		 * cell that agrees with the places, each further copy inserted after the last.
		 *
		 * @return the position after the last one laid out
		 */
		int emit(Set owners, Map places, int at, int first, int last) {
			int index = first;
			while (index <= last) {
				List starters = new ArrayList();
				int end = index;
				for (Iterator it = ranges.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					int[] range = (int[]) entry.getValue();
					// Only starters owned by the current owners; at the top the owner set is
					// {null}, the expanding cells under no other.
					if (range[0] == index && owners.contains(owner((TemplateCellElement) entry.getKey()))) {
						starters.add(entry.getKey());
						end = Math.max(end, range[1]);
					}
				}
				// A template index no range starts at is laid out once, in the places given.
				if (starters.isEmpty()) {
					grid.copies.set(at++, new Copy(index, places));
					index++;
					continue;
				}
				List[] instances = new List[starters.size()];
				// At least one copy, so the rows of a starter with no agreeing result are still
				// laid out once, the starter mapped to NO_RESULT.
				int copies = 1;
				for (int i = 0; i < starters.size(); i++) {
					// Only results that agree with the outer places: a nested cell repeats per
					// result of the outer copy it lies in, not per result overall.
					instances[i] = agreeing(resultsOf((TemplateCellElement) starters.get(i)), places);
					copies = Math.max(copies, instances[i].size());
				}
				Set inner = new HashSet(starters);
				for (int copy = 0; copy < copies; copy++) {
					if (copy > 0) {
						new ExpandGridRange(false, 1, ResultBoxFactory.this).mergeCells(new CellBounds(0, 0, at - 1, 0), new CellBounds(index, 0, end, 0));
					}
					Map copyPlaces = new IdentityHashMap(places);
					for (int i = 0; i < starters.size(); i++) {
						copyPlaces.put(starters.get(i), copy < instances[i].size() ? instances[i].get(copy) : NO_RESULT);
					}
					// The inner call lays out the expanding cells owned by these starters. Rows 0
					// to 2 with row 1 expanding to three results give copies of template rows 0,
					// 1, 1, 1, 2.
					at = emit(inner, copyPlaces, at, index, end);
				}
				index = end + 1;
			}
			return at;
		}

		List layout() {
			computeRanges();
			grid.copies = new ArrayList();
			grid.insertIndexes(0, IntList.range(0, count(elementCase)));
			// Ranges are built once per direction; layout runs once per factory.
			emit(Collections.singleton(null), Collections.EMPTY_MAP, 0, 0, count(elementCase) - 1);
			axis.addElements(grid, grid.copies);
			return grid.copies;
		}
	}

	/**
	 * A template row or column as a row or column of the result, with the result cells of the
	 * expanding cells it is a copy for.
	 */
	static class Copy {
		/**
		 * index is the template row or column; places maps expanding template cells to this copy's
		 * result cell, or NO_RESULT.
		 */
		final int index;
		final Map places;

		Copy(int index, Map places) {
			this.index = index;
			this.places = places;
		}
	}

	private List agreeing(List elements, Map places) {
		List list = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			if (agree(ancestorsOf((GridElement) elements.get(i)), places)) {
				list.add(elements.get(i));
			}
		}
		return list;
	}

	private void layout() {
		grid = new ExpandGrid();
		// Rows go with down-expanding cells (direction 0) and left parents.
		List rows = new Direction(Axis.ROW, 0, rowRanges) {
			int from(CellElement cell) {
				return cell.getRow();
			}

			int span(CellElement cell) {
				return cell.getRowSpan();
			}

			ColumnRow parentOf(TemplateCellElement cell) {
				return cell.getCellExpandAttr().getLeftParentColumnRow();
			}

			int count(TemplateElementCase elementCase) {
				return elementCase.getRowCount();
			}
		}.layout();
		// Columns go with right-expanding cells (direction 1) and up parents.
		List columns = new Direction(Axis.COLUMN, 1, columnRanges) {
			int from(CellElement cell) {
				return cell.getColumn();
			}

			int span(CellElement cell) {
				return cell.getColumnSpan();
			}

			ColumnRow parentOf(TemplateCellElement cell) {
				return cell.getCellExpandAttr().getUpParentColumnRow();
			}

			int count(TemplateElementCase elementCase) {
				return elementCase.getColumnCount();
			}
		}.layout();
		grid.boxes = new GridElement[rows.size()][columns.size()];
		Set done = new HashSet();
		for (int r = 0; r < rows.size(); r++) {
			Copy row = (Copy) rows.get(r);
			for (int c = 0; c < columns.size(); c++) {
				Copy column = (Copy) columns.get(c);
				TemplateCellElement cell = elementCase.getTemplateCellElement(column.index, row.index);
				// A template cell is placed only at the copy of its corner; the other places it
				// covers are reached through its spans.
				if (cell == null || cell.getColumn() != column.index || cell.getRow() != row.index) {
					continue;
				}
				// A place already holding a result cell is skipped; one with no agreeing result
				// stays empty.
				GridElement element = grid.boxes[r][c] == null ? resultAt(cell, row, column) : null;
				if (element == null) {
					continue;
				}
				// One result cell can agree with several copies, such as a cell that does not
				// expand inside a repeated range; each further place gets a clone so setRow and
				// setColumn do not move the first.
				if (!done.add(element)) {
					element = copyOf(element);
				}
				int rowSpan = 1;
				// A span grows while the next copy is of one of the template cell's rows and in a
				// place it agrees with: a template cell on rows 3 to 4, neither repeated, spans 2.
				while (r + rowSpan < rows.size() && covers(cell, element, (Copy) rows.get(r + rowSpan), column, true)) {
					rowSpan++;
				}
				int columnSpan = 1;
				while (c + columnSpan < columns.size() && covers(cell, element, row, (Copy) columns.get(c + columnSpan), false)) {
					columnSpan++;
				}
				element.setRow(r);
				element.setColumn(c);
				element.setStyle(cell.getStyle());
				element.setCellGUIAttr(cell.getCellGUIAttr());
				element.setCellPageAttr(cell.getCellPageAttr());
				try {
					// Of the template attributes only the hyperlink group is cloned here.
					element.setNameHyperlinkGroup(cell.getNameHyperlinkGroup() == null ? null : (NameJavaScriptGroup) cell.getNameHyperlinkGroup().clone());
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(e);
				}
				if (element instanceof WidgetAttrElem) {
					((WidgetAttrElem) element).setWidget(cell.getWidget());
				}
				grid.boxes[r][c] = element;
				// the layout takes the columns of the merge from the top to the bottom of its second bounds
				new ColumnRowLayout(true, rowSpan, this).mergeCells(new CellBounds(c, r, c, r), new CellBounds(r, c, r, c + columnSpan - 1));
				// Collected by result row; execute4Result works out formulas and presents cells in
				// this order.
				placed.addElement(element, r);
				if (element.getValue() instanceof Formula) {
					placed.addSecondaryElement(element, r);
				}
			}
		}
	}

	/**
	 * @return a result cell of the same place and value, for another copy of the rows or columns
	 * that hold it
	 */
	private static GridElement copyOf(GridElement element) {
		try {
			return (GridElement) element.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the result cell of the template cell that agrees with the places of the row and the
	 * column copies; null when there is none
	 */
	private GridElement resultAt(TemplateCellElement cell, Copy row, Copy column) {
		List results = resultsOf(cell);
		for (int i = 0; i < results.size(); i++) {
			GridElement element = (GridElement) results.get(i);
			Map ancestors = ancestorsOf(element);
			if (agree(ancestors, row.places) && agree(ancestors, column.places)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return whether the result cell still holds the copy of the row (down) or of the column: the
	 * copy is of one of its template cell's rows or columns and in a place the cell agrees with
	 */
	private boolean covers(TemplateCellElement cell, GridElement element, Copy row, Copy column, boolean down) {
		int index = down ? row.index : column.index;
		int from = down ? cell.getRow() : cell.getColumn();
		int span = down ? cell.getRowSpan() : cell.getColumnSpan();
		Map ancestors = ancestorsOf(element);
		// The copy must lie within the template span and agree in both directions.
		return index >= from && index < from + span && agree(ancestors, row.places) && agree(ancestors, column.places);
	}

	/**
	 * The result grid: for each result row and column the template one it copies, and the result
	 * cell over each place.
	 */
	class ExpandGrid {
		int[] rowIndexes = new int[0];
		int[] columnIndexes = new int[0];
		GridElement[][] boxes = new GridElement[0][0];
		/**
		 * The copies of the direction being laid out.
		 */
		List copies;

		/**
		 * Puts copies of the template indexes, in no place yet, from the position on.
		 */
		void insertIndexes(int at, int[] indexes) {
			for (int i = 0; i < indexes.length; i++) {
				// Copies in no place agree with every result cell.
				copies.add(at + i, new Copy(indexes[i], Collections.EMPTY_MAP));
			}
		}

		/**
		 * Merges the result cell at the row and the first of the columns over those columns of
		 * count rows from that row on.
		 */
		void merge(int row, int[] columns, int count) {
			// The columns must not be empty, and the rows row to row + count - 1 must exist.
			GridElement element = boxes[row][columns[0]];
			element.setRowSpan(count);
			element.setColumnSpan(columns.length);
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < columns.length; j++) {
					boxes[row + i][columns[j]] = element;
				}
			}
		}

		void addRowElements(List copies) {
			// Template index of each result row: copies of rows 0, 1, 1, 1, 2 give {0, 1, 1, 1,
			// 2}.
			rowIndexes = indexesOf(copies);
		}

		void addColumnElements(List copies) {
			columnIndexes = indexesOf(copies);
		}

		private int[] indexesOf(List copies) {
			int[] indexes = new int[copies.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = ((Copy) copies.get(i)).index;
			}
			return indexes;
		}

		/**
		 * @return the first result row that copies the template row; with create, the last result
		 * row when none does
		 */
		int getRowIndex(int row, boolean create) {
			return firstCopy(rowIndexes, row, create);
		}

		int getColumnIndex(int column, boolean create) {
			return firstCopy(columnIndexes, column, create);
		}

		private int firstCopy(int[] indexes, int index, boolean create) {
			for (int i = 0; i < indexes.length; i++) {
				if (indexes[i] == index) {
					return i;
				}
			}
			// With {0, 1, 1, 1, 2}, template row 1 gives 1; template row 5 gives 4 with create, -1
			// without; empty indexes give -1 either way.
			return create ? indexes.length - 1 : -1;
		}

		int getRowCount() {
			return rowIndexes.length;
		}

		GridElement getBox(int row, int column) {
			return row < boxes.length && column < columnIndexes.length ? boxes[row][column] : null;
		}
	}

	ExpandGrid getGrid() {
		return grid;
	}

	ExpandGrid getMergeTable() {
		return grid;
	}

	/**
	 * Visits the result cells made in places under the result cell.
	 */
	void visitChildren(GridElement element, BoxVisitor visitor) {
		// Every template cell's places are scanned; only those made under this very result cell,
		// on either side, and holding results are visited.
		for (Iterator it = boxes.values().iterator(); it.hasNext();) {
			BoxElement box = (BoxElement) it.next();
			for (int i = 0; box.children != null && i < box.children.length; i++) {
				CrossExpandCell position = box.children[i];
				if ((position.getLeftPE() == element || position.getUpPE() == element) && position.getResultBoxCE() != null) {
					visitor.visitBoxes(position.getResultBoxCE());
				}
			}
		}
	}

	// ------------------------------------------------------------------ formulas

	/**
	 * Works out the formula of the result cell, which then holds the result unless the formula is
	 * to stay in the result.
	 */
	private void evaluate(GridElement element) {
		if (!(element.getValue() instanceof Formula)) {
			return;
		}
		// A formula that reaches its own cell through references throws here.
		if (!inProgress.add(element)) {
			throw new DeathCycleException("Death cycle exists at calculating " + element.getParentBox());
		}
		// The caller's current cell and calculator position are kept and put back, since this runs
		// nested when a reference needs another formula first.
		GridElement last = current;
		Object lastColumnRow = calculator.getAttribute(ColumnRow.class);
		current = element;
		calculator.setCurrentColumnRow(ColumnRow.valueOf(element.getColumn(), element.getRow()));
		Formula formula = (Formula) element.getValue();
		try {
			formula.setResult(calculator.eval(formula));
		} catch (UtilEvalError e) {
			// On an error the formula keeps whatever result it held, and the cell below still
			// takes it.
			FRContext.getLogger().error(e.getMessage(), e);
		} finally {
			current = last;
			calculator.setAttribute(ColumnRow.class, lastColumnRow);
			inProgress.remove(element);
		}
		// Once the value is replaced, later calls return at the first check; a formula kept in the
		// result is worked out again at each call.
		if (!formula.isReserveInResult()) {
			element.setValue(formula.getResult());
		}
	}

	/**
	 * Runs the highlights of the result cell's template cell on it, then shows its value the way
	 * the template cell presents it.
	 */
	private void present(GridElement element) {
		TemplateCellElement cell = element.getParentBox().getCellElement();
		// Highlight and present formulas resolve references against this cell's ancestors.
		current = element;
		calculator.setCurrentColumnRow(ColumnRow.valueOf(element.getColumn(), element.getRow()));
		if (cell.getHighlightGroup() != null) {
			cell.getHighlightGroup().execute(element, calculator);
		}
		if (cell.getPresent() != null) {
			element.setValue(cell.getPresent().present(element.getValue(), calculator));
		}
		current = null;
	}

	/**
	 * @return the result cells of the template cell that agree with the formula being worked out,
	 * their formulas worked out first; a cell not expanded yet is expanded first
	 */
	GridElement[] getElementsAt(ColumnRow columnRow) {
		return (GridElement[]) resolveCellElements(columnRow, resultMap);
	}

	CellElement[] resolveCellElements(ColumnRow columnRow, Map results) {
		TemplateCellElement cell = elementCase.getTemplateCellElement(columnRow.getColumn(), columnRow.getRow());
		List list = cell == null ? null : (List) results.get(columnRowOf(cell));
		// A template cell not expanded yet is expanded now; one still expanding throws a death
		// cycle from resultsOf. No template cell there gives an empty array.
		if (list == null && boxes.containsKey(cell)) {
			list = resultsOf(cell);
		}
		if (list == null) {
			return new GridElement[0];
		}
		// Outside a formula every result counts.
		List related = current == null ? list : agreeing(list, ancestorsOf(current));
		for (int i = 0; i < related.size(); i++) {
			// The current cell is skipped, so a cell naming itself gets itself back unevaluated
			// instead of a death cycle.
			if (related.get(i) != current) {
				evaluate((GridElement) related.get(i));
			}
		}
		return (GridElement[]) related.toArray(new GridElement[related.size()]);
	}

	Object resolveCellValue(ColumnRow columnRow, Calculator calculator) {
		return CellElementValueConverter.cv_of_ce_array(getElementsAt(columnRow), false);
	}

	/**
	 * @return the result cells of the template cells whose corner is in the range
	 */
	GridElement[] resolveRange(ColumnRowRange range) {
		int[] bounds = RangeUtils.toBounds(range);
		// The bounds are first column, first row, column count and row count; Integer.MAX_VALUE as
		// first column means the range gives nothing.
		if (bounds[0] == Integer.MAX_VALUE) {
			return null;
		}
		List list = new ArrayList();
		for (Iterator it = boxes.keySet().iterator(); it.hasNext();) {
			TemplateCellElement cell = (TemplateCellElement) it.next();
			// Only the corner decides: a template cell reaching into the range from outside it is
			// left out.
			if (cell.getColumn() >= bounds[0] && cell.getColumn() < bounds[0] + bounds[2]
					&& cell.getRow() >= bounds[1] && cell.getRow() < bounds[1] + bounds[3]) {
				list.addAll(Arrays.asList(getElementsAt(columnRowOf(cell))));
			}
		}
		return (GridElement[]) list.toArray(new GridElement[list.size()]);
	}

	/**
	 * @return the place (from 1) of the result cell of the template cell that the formula's cell
	 * was made under; null when it was made under none
	 */
	Object resolveAddress(CRAddress address) {
		ColumnRow columnRow = address.getTarget().getTargetColumnRow();
		TemplateCellElement cell = elementCase.getTemplateCellElement(columnRow.getColumn(), columnRow.getRow());
		// Outside a formula, or for a template cell the formula's cell was not made under, the
		// answer is null.
		GridElement element = current == null || cell == null ? null : (GridElement) ancestorsOf(current).get(cell);
		return element == null ? null : Integer.valueOf(element.getIndex());
	}

	/**
	 * @return all the values of the column of the data set
	 */
	Object resolveDatasetColumn(String dsName, TableDataColumn column) {
		DataModel model = __us_name2ResultSet(dsName);
		FArray values = new FArray();
		try {
			int index = column.getColumnIndex(model, calculator);
			// A column the data set lacks gives an empty array.
			for (int i = 0; index >= 0 && i < model.getRowCount(); i++) {
				values.add(model.getValueAt(i, index));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/**
	 * Gives the values of a data set named in a formula: ds1.name or ds1.select(name).
	 */
	class DatasetResolver {
		Object resolveDatasetFunction(DatasetFunctionCall call) {
			Node[] args = call.getArgs();
			// No arguments, as in ds1.name: the function name is the column name.
			if (args == null) {
				return resolveDatasetColumn(call.getDsName(), TableDataColumn.createColumn(call.getFnName()));
			}
			if ("select".equalsIgnoreCase(call.getFnName()) && args.length > 0) {
				// A variable argument is taken by its name, not its value: ds1.select(name) reads
				// the column called name.
				String name = args[0] instanceof Variable ? ((Variable) args[0]).getName() : String.valueOf(evalArg(args[0]));
				return resolveDatasetColumn(call.getDsName(), TableDataColumn.createColumn(name));
			}
			// Any other function of a data set gives null.
			return null;
		}

		private Object evalArg(Node node) {
			try {
				return calculator.evalValue(node);
			} catch (UtilEvalError e) {
				throw new RuntimeException(e);
			}
		}
	}

	AbstractAnalysisGrid getSheetScope() {
		return sheetScope;
	}

	AbstractAnalysisGrid getBlockScope() {
		return blockScope;
	}

	/**
	 * @return the result cells of the cells of the sheet (or block) of that name in the range, that
	 * sheet run first
	 */
	static Object resolveInterval(AbstractAnalysisGrid scope, Atom atom, String name) {
		// No scope, an unknown name, or a literal that is not a range give null.
		int index = scope == null ? -1 : scope.indexOfName(name);
		if (index < 0 || !(atom instanceof ColumnRowRange)) {
			return null;
		}
		AbstractDataModelLoader loader = scope.getElement(index);
		return loader instanceof ResultBoxFactory ? ((ResultBoxFactory) loader).resolveRange((ColumnRowRange) atom) : null;
	}

	// ------------------------------------------------------------------ result

	/**
	 * @return a sheet of the kind with the attributes of the template sheet (its floating elements
	 * among them), the laid out result cells and the sizes of the rows and columns they copy
	 */
	private ResultECReport createResultSheet(int type) {
		// Type 1 write, 2 form, 3 analysis, anything else page.
		AbstractResECWorkSheet result = type == 1 ? new WriteRWorkSheet() : type == 2 ? new FormRWorkSheet()
				: type == 3 ? (AbstractResECWorkSheet) new AnalyRWorkSheet() : new PageRWorkSheet();
		try {
			((WorkSheet) report).cloneWithoutCellCase(result);
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// Sizes are set after the cells, from the rows and columns the layout made.
		result.setCellCase(resultCells());
		setSizes(result);
		return result;
	}

	/**
	 * @return a block of the kind with the attributes of the template block (its name, place and
	 * floating elements), the laid out result cells and the sizes of the rows and columns they copy
	 */
	private ResultECBlock createResultBlock(int type) {
		ResultECBlock result = type == 3 ? (ResultECBlock) new AnalyECBlock() : new PageECBlock();
		try {
			((AbstractPolyECBlock) elementCase).cloneWithoutCellCase(result);
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		result.setCellCase(resultCells());
		setSizes(result);
		return result;
	}

	private CellCase resultCells() {
		DefaultCellCase cells = new DefaultCellCase();
		List elements = elementsOf(placed.getElements());
		for (int i = 0; i < elements.size(); i++) {
			// Added with override, so a later result cell overlapping an earlier one replaces it.
			cells.add((CellElement) elements.get(i), true);
		}
		return cells;
	}

	/**
	 * Gives the result the sizes of the template rows and columns its rows and columns copy, and
	 * which they copy.
	 */
	private void setSizes(ResultElementCase result) {
		for (int i = 0; i < grid.rowIndexes.length; i++) {
			// Result row i takes the height of the template row it copies: with {0, 1, 1, 1, 2}
			// rows 1 to 3 all take template row 1's height.
			result.setRowHeight(i, elementCase.getRowHeightList_DEC().get(grid.rowIndexes[i]));
		}
		for (int i = 0; i < grid.columnIndexes.length; i++) {
			result.setColumnWidth(i, elementCase.getColumnWidthList_DEC().get(grid.columnIndexes[i]));
		}
		// The mapping arrays keep which template row and column each result row and column copies.
		result.setRowMappingArray(grid.rowIndexes);
		result.setColumnMappingArray(grid.columnIndexes);
	}
}

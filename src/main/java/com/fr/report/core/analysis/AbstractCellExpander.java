/*
 * Builds a grid of ExpandNode objects, one per template cell of a worksheet, each linked to its
 * left and up parent cells, and prepares a Calculator that carries the sheet, the workbook, the
 * live data models and the parameters for formula evaluation. Callers run initExpandCells first,
 * which fills expandCells through the recursive createExpandCell. collectExpandCells then gathers
 * the root nodes, loads the data model of the first root bound to a DSColumn, and widens each
 * root's span over its descendants. sortExpandCells and visitExpandGroups order nodes by span top
 * so that overlapping nodes can be handled together.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataColumn;
import com.fr.data.TableDataSource;
import com.fr.page.ReportPageAttr;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.RecordGrouper;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCellExpander extends AbstractDataModelLoader
{
  protected TableData tableData = null;
  protected DataModel dataModel = null;
  protected DSColumn dsColumn = null;
  protected WorkSheet workSheet;
  /**
   * The constructor overwrites this default with the report settings; adjustRowHeightForShrink
   * compares it with 1.
   */
  protected int shrinkToFitMode = 3;

  /**
   * Indexed [row][column] and sized to the sheet; an entry is null where no cell sits or where the
   * node is not built yet.
   */
  protected AbstractCellExpander.ExpandNode[][] expandCells;
  protected FT repeatHeaderRange = null;
  protected FT repeatFooterRange = null;

  protected AbstractCellExpander(WorkSheet workSheet, Map parameterMap) {
    super(parameterMap);
    this.workSheet = workSheet;
    ReportPageAttr pageAttr = workSheet.getReportPageAttr();
    if (pageAttr != null) {
      int repeatHeadFrom = pageAttr.getRepeatHeaderRowFrom();
      int repeatHeadTo = pageAttr.getRepeatHeaderRowTo();
      // A range is kept only when from is non-negative and to is not below from; the stored end is
      // exclusive, so rows 2 to 4 become FT(2, 5).
      if ((repeatHeadTo >= repeatHeadFrom) && (repeatHeadFrom >= 0)) {
        this.repeatHeaderRange = new FT(repeatHeadFrom, repeatHeadTo + 1);
      }
      int repeatFooterFrom = pageAttr.getRepeatFooterRowFrom();
      int repeatFooterTo = pageAttr.getRepeatFooterRowTo();
      if ((repeatFooterTo >= repeatFooterFrom) && (repeatFooterFrom >= 0))
        this.repeatFooterRange = new FT(repeatFooterFrom, repeatFooterTo + 1);
    }
    this.calculator = Calculator.createCalculator();

    // Formulas and data set lookups read these attributes back; the live map is the same instance
    // the loader uses to share data models.
    this.calculator.setAttribute(Report.class, workSheet);

    this.calculator.setAttribute(TableDataSource.class, workSheet.getTemplateWorkBook());

    this.calculator.setAttribute(AbstractDataModelLoader.CUR_LIVE_RS, this.liveDataModelMap);

    this.shrinkToFitMode = ReportUtils.getReportSettings(workSheet).getShrinkToFitMode();
    try {
      // Each page number variable is bound to its own name string here.
      this.calculator.set("$$totalPage_number", "$$totalPage_number");
      this.calculator.set("$$page_number", "$$page_number");
    } catch (Exception ex) {
      FRContext.getLogger().error(ex.getMessage(), ex);
    }
    // Pushed after the attributes, so parameter names are visible to every later evaluation.
    this.calculator.pushNameSpace(ParameterNameSpace.fromMap(parameterMap));
  }

  protected void initExpandCells()
  {
    // Must run before collectExpandCells, which reads this array.
    this.expandCells = new AbstractCellExpander.ExpandNode[this.workSheet.getRowCount()][this.workSheet.getColumnCount()];

    // One list is shared across all cells so that createExpandCell can detect parent cycles.
    List traversingNodeList = new ArrayList();
    for (Iterator iterator = this.workSheet.cellIterator(); iterator.hasNext(); ) {
      TemplateCellElement cellElement = (TemplateCellElement)iterator.next();
      createExpandCell(cellElement, traversingNodeList);
    }
  }

  protected AbstractCellExpander.ExpandNode createExpandCell(TemplateCellElement cellElement, List traversingNodeList)
  {
    if ((cellElement == null) || (traversingNodeList == null)) {
      return null;
    }

    // A node that is already built is returned from the grid, so a cell reached both directly and
    // as a parent is built only once.
    if ((this.expandCells[cellElement.getRow()][cellElement.getColumn()] 
      instanceof AbstractCellExpander.ExpandNode)) {
      AbstractCellExpander.ExpandNode expandNode = 
        (AbstractCellExpander.ExpandNode)this.expandCells[cellElement.getRow()][cellElement.getColumn()];
      return expandNode;
    }if (traversingNodeList.contains(cellElement))
    {
      traversingNodeList.add(cellElement);
      throw new DeathCycleException(new StringBuffer().append("Death cycle exists when calculate parent: ")
        .append(traversingNodeList).toString());
    }

    traversingNodeList.add(cellElement);

    CellExpandAttr nodeEA = cellElement.getCellExpandAttr();

    AbstractCellExpander.ExpandNode left = null;
    AbstractCellExpander.ExpandNode up = null;

    // Parents are built first through recursion; a parent position with no template cell gives
    // null, and the node then acts as a root on that side.
    ColumnRow cr = nodeEA.getLeftParentColumnRow();
    if (cr != null) {
      TemplateCellElement cl = this.workSheet.getTemplateCellElement(cr.column, cr.row);

      left = createExpandCell(cl, traversingNodeList);
    }
    cr = nodeEA.getUpParentColumnRow();
    if (cr != null) {
      TemplateCellElement cl = this.workSheet.getTemplateCellElement(cr.column, cr.row);
      up = createExpandCell(cl, traversingNodeList);
    }

    TableDataColumn column = null;
    boolean divideMode = false;
    Object value = cellElement.getValue();
    if ((value instanceof DSColumn)) {
      column = ((DSColumn)value).getColumn();
      RecordGrouper grouper = ((DSColumn)value).getGrouper();
      // Divide mode is on for any FunctionGrouper whose mode is not 1.
      if ((grouper instanceof FunctionGrouper)) {
        int mode = ((FunctionGrouper)grouper).getDivideMode();
        if (mode != 1) divideMode = true;
      }
    }
    AbstractCellExpander.ExpandNode node = 
      new AbstractCellExpander.ExpandNode(cellElement, left, up, column, divideMode);
    // The node is stored only after both parents exist, then taken off the chain so that sibling
    // branches can reach the same cell without a false cycle.
    this.expandCells[cellElement.getRow()][cellElement.getColumn()] = node;

    traversingNodeList.remove(cellElement);

    // The node is added to each parent's children list, so a cell with both parents appears under
    // both.
    if (left != null) {
      if (left.children == null) {
        left.children = new ArrayList();
      }
      left.children.add(node);
    }
    if (up != null) {
      if (up.children == null) {
        up.children = new ArrayList();
      }
      up.children.add(node);
    }
    return node;
  }

  // groups the sorted nodes whose row ranges overlap and hands each group to the visitor
  protected void visitExpandGroups(AbstractCellExpander.ExpandNode[] ens, NodeGroupVisitor visitor)
  {
    // Sorting first lets each group grow only forward. Example: spans with top-bottom 0-2, 1-4 and
    // 6-7 give one group of the first two with bottom 4, then a group of the last one; a true
    // return from the visitor stops the scan.
    sortExpandCells(ens);

    int index = 0;
    while (index < ens.length)
    {
      List nodeList = new ArrayList();
      AbstractCellExpander.ExpandNode first = ens[index];
      int bottom = first.span.bottom;
      AbstractCellExpander.ExpandNode en = first;
      // bottom grows with each added node, so a node that overlaps any earlier member joins the
      // group.
      while (en.span.top <= bottom) {
        bottom = Math.max(bottom, en.span.bottom);
        nodeList.add(en);
        if (++index >= ens.length) {
          break;
        }
        en = ens[index];
      }
      if (visitor.visit(first, nodeList, bottom))
        return;
    }
  }

  protected void adjustRowHeightForShrink(CellElement ce, Report rpt)
  {
    if ((ce == null) || (rpt == null))
      return;
    CellGUIAttr attr = ce.getCellGUIAttr();
    if (attr == null) {
      attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
    }
    // Shrinking applies when the cell's adjust mode is 1, or when the sheet mode is 1 and the
    // cell's mode is 3; a cell without GUI attributes uses the defaults.
    if (((this.shrinkToFitMode == 1) && (attr.getAdjustMode() == 3)) || 
      (attr.getAdjustMode() == 1))
    {
      if ((rpt instanceof ElementCase))
        ((ElementCase)rpt).shrinkTOFitRowHeightForCellElement(ce);
    }
  }

  protected void sortExpandCells(AbstractCellExpander.ExpandNode[] ens) {
    if (ens == null) {
      return;
    }
    // Ascending by span top; nodes with equal tops keep their order because Arrays.sort on objects
    // is stable.
    Arrays.sort(ens, new Comparator()
    {
      public int compare(Object o1, Object o2) {
        return ((AbstractCellExpander.ExpandNode)o1).span.top - ((AbstractCellExpander.ExpandNode)o2).span.top;
      }
    });
  }

  protected void collectExpandCells(List cells)
  {
    if (cells == null) {
      return;
    }

    for (int i = 0; i < this.expandCells.length; i++) {
      AbstractCellExpander.ExpandNode[] row = this.expandCells[i];
      for (int j = 0; (row != null) && (j < row.length); j++) {
        AbstractCellExpander.ExpandNode ec = row[j];
        // Only nodes with neither a left nor an up parent count as roots.
        if ((ec != null) && (ec.left == null) && (ec.up == null)) {
          cells.add(ec);
          // The first root holding a DSColumn sets dsColumn and loads its data set; later roots
          // skip this once dataModel is non-null.
          if (this.dataModel == null)
          {
            Object value = ec.element.getValue();
            if ((value instanceof DSColumn)) {
              this.dsColumn = ((DSColumn)value);

              loadDataModel(this.dsColumn.getDSName());
            }
          }
        }
      }
    }

    int size = cells.size();
    // Spans are widened only after all roots are collected, each root recursively absorbing its
    // descendants.
    for (int i = 0; i < size; i++) {
      AbstractCellExpander.ExpandNode en = (AbstractCellExpander.ExpandNode)cells.get(i);
      en.computeSpan();
    }
  }

  /**
   * The name goes through the loader, so a leading "=" formula and the shared live data models
   * both apply.
   */
  protected void loadDataModel(String dsName) {
    this.dataModel = __us_name2ResultSet(dsName);
  }

  /**
   * Tree node for one template cell: CellNeighbors supplies the parent links and the children, and
   * this class adds the bound column, the divide mode and the area covered by the cell and its
   * descendants.
   */
  protected static class ExpandNode extends CellNeighbors
  {
    protected TableDataColumn column;
    // cached column index; values below -1 mean it is not resolved yet
    protected int columnIndex = -2147483648;
    protected CellBounds span;
    protected boolean divideMode = false;
    protected ColumnRow columnRow;

    protected ExpandNode(TemplateCellElement cellElement, AbstractCellExpander.ExpandNode left, AbstractCellExpander.ExpandNode up, TableDataColumn column, boolean divideMode)
    {
      super(cellElement, left, up);
      this.column = column;
      this.divideMode = divideMode;

      this.columnRow = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());
      // Bounds start as the cell's own merged area: a cell at column 2, row 5 that spans 2 columns
      // and 3 rows gives (2, 5, 3, 7).
      this.span = new CellBounds(cellElement.getColumn(), 
        cellElement.getRow(), 
        cellElement.getColumn() + cellElement.getColumnSpan() - 1, 
        cellElement.getRow() + cellElement.getRowSpan() - 1);
    }

    public int resolveColumnIndex(DataModel dm)
    {
      // Missing input gives Integer.MIN_VALUE without caching it, so a later call with a data
      // model still resolves the index.
      if ((dm == null) || (this.column == null)) {
        return -2147483648;
      }
      // Any value from -1 upward is cached, so a -1 from the lookup is also remembered.
      if (this.columnIndex >= -1) {
        return this.columnIndex;
      }
      this.columnIndex = this.column.getColumnIndex(dm, null);
      return this.columnIndex;
    }

    /**
     * Recurses depth first, growing this span by each child's finished span, and returns the same
     * CellBounds object.
     */
    public CellBounds computeSpan()
    {
      if (this.children != null) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
          AbstractCellExpander.ExpandNode en = (AbstractCellExpander.ExpandNode)this.children.get(i);
          this.span.include(en.computeSpan());
        }
      }
      return this.span;
    }
  }
}

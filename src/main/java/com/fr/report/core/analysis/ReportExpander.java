/*
 * Expands a template element case into a grid of result cells using a GEDataModel, then hands that
 * grid to a poly block or a report sheet. calculate does the work in a fixed order. collectCells
 * builds left and up header trees for the template cells and registers data sets. buildHeaders
 * expands the trees into per-level groups, with a cross grid where cells have both parents.
 * buildResultGrid places every result cell into resultGrid, indexed [column][row], and
 * evaluateFormulas runs formula cells through a Calculator whose RangeNameSpace looks references
 * up in that grid. execute4Poly or execute4ECReport must follow calculate, and both end with
 * releaseResources, which drops the shared state.
 */
package com.fr.report.core.analysis;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.IntKeyHashMap;
import com.fr.base.IntKeyIntValueHashMap;
import com.fr.base.Style;
import com.fr.base.core.list.IntList;
import com.fr.bi.data.BIFilterTableData;
import com.fr.bi.data.BISortTableData;
import com.fr.bi.data.GEDataModel;
import com.fr.bi.data.MRelationDataManager;
import com.fr.bi.data.exception.DataNotInitedException;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.data.TableData;
import com.fr.data.TableDataColumn;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DefineSumFunction;
import com.fr.form.ui.Widget;
import com.fr.report.AbstractResECWorkSheet;
import com.fr.report.PageRWorkSheet;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.WorkSheet;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.AbstractAnalyCellElement;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.SummaryGrouper;
import com.fr.report.core.GEUtils;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.AbstractPolyECBlock;
import com.fr.report.poly.BIAnalyResultBlock;
import com.fr.report.poly.PageECBlock;
import com.fr.report.poly.ResultECBlock;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Function;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class ReportExpander extends AbstractDataModelLoader {

    /**
     * The two values match the slots of the node pairs kept in elementNodes: slot 0 holds the node
     * that follows left parents and slot 1 the node that follows up parents.
     */
    public static final int LEFT_NODE = 0;
    public static final int UP_NODE = 1;

    /**
     * Built by initCalculator with a parameter name space and a RangeNameSpace; evaluateFormulas
     * uses it to evaluate each Formula held in formulaCells.
     */
    private Calculator calculator;
    /**
     * Supplies the table data source read by collectDataSet and addFilterRelations, and is cast to
     * WorkSheet by execute4ECReport.
     */
    private Report report;
    /**
     * 表格展开模式下, 行表头展开结果
     */
    private ExpandCell[][] rowHeaderGrid = null;
    /**
     * 表格展开模式下, 列表头展开结果
     */
    private ExpandCell[][] columnHeaderGrid = null;
    /**
     * 十字表头
     */
    private ExpandCell[][] crossGrid = null;
    /**
     * 不在表头中的cell的展开
     */
    private List singleCells = new ArrayList();
    /**
     * 主要针对交叉表模式下， 插入与跨行的cells
     */
    private List trailingRowGroups = null; //List<List<ExpandCell>>
    /**
     * 主要针对交叉表模式下， 插入与跨列的cells
     */
    private List trailingColumnGroups = null;//List<List<ExpandCell>>
    /**
     * Root of the left-parent tree, set by buildNodes when it creates nodes for a template cell
     * with no parents and direction 0; if several such cells exist, the one created last is kept.
     */
    private CellTreeNode rowHeaderNode = null;
    /**
     * Root of the up-parent tree, set the same way for a parentless cell with direction 1.
     */
    private CellTreeNode columnHeaderNode = null;
    /**
     * TemplateCellElement /node 索引方便根据TemplateCellElement查找对应的节点
     */
    private Map elementNodes = new HashMap();
    /**
     * 存放包含公式的cell, 求值后直接放回结果格子
     */
    private Set formulaCells = new HashSet(); //Set<ExpandCell>
    /**
     * The formula cell being evaluated; resolveRange uses it as the starting point for finding
     * referenced result cells, so it is only meaningful while evaluateFormulas runs and is null
     * otherwise.
     */
    private ExpandCell currentCell = null;
    /**
     * cell  展开结果grid, 按[列][行]排列
     */
    private ExpandCell[][] resultGrid;
    /**
     * The element case being expanded; the constructor takes an AbstractPolyECBlock, and
     * execute4Poly casts it back to clone everything except its cells.
     */
    private TemplateElementCase template;
    /**
     * 展开后块
     */
    private Map blockMap = null;
    /**
     * Created lazily by collectDataSet for the first non-empty data set met; while it stays null,
     * buildHeaders does nothing and no data relation is created.
     */
    private GEDataModel dataModel = null;
    /**
     * Created in collectCells once the data model exists; registerCells passes it every batch of
     * expanded data cells, and it also receives the sort tables that the data model does not take.
     */
    private BIDataProcessor dataRelation = null;

    /**
     * Leaves report and template null, so only the calculator and the loader parameters are set
     * up.
     */
    public ReportExpander(Map parameters) {
        this(null, null, parameters);
    }

    /**
     * The calculator is built here, so parameters must be known at construction; header trees and
     * data are only built when calculate runs.
     */
    public ReportExpander(Report report, AbstractPolyECBlock template, Map parameters) {
        super(parameters);
        this.report = report;
        this.template = template;
        initCalculator(parameters);
    }

    /**
     * 计算器设置名字空间
     *
     * @param parameters 参数集
     */
    private void initCalculator(Map parameters) {
        // Parameters are pushed first and ranges second, so formulas can see report parameters as
        // well as cell references such as A1 or A1:B3, which RangeNameSpace resolves.
        calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterNameSpace.fromMap(parameters));
        //计算器设置区间的名字空间.
        calculator.pushNameSpace(new RangeNameSpace());
    }

    /**
     * The steps must keep this order: trees and data sets before header expansion, and the full
     * grid before formulas, because formula references are resolved by scanning resultGrid and by
     * following the parents set during expansion.
     */
    public void calculate() throws Exception {
        long startTime = System.currentTimeMillis();
        // 放入缓存系统
        SynchronizedLiveDataModelUtils.put(this);
        GEUtils.calCellParent4GE(template);


        // The data model is released and the relation normalized in finally, so this happens even
        // when collecting cells or expanding headers throws; buildResultGrid and resolveRange
        // afterwards read only expanded cells, not the model.
        try {
            //初始化展开数据关系
            collectCells();
            //构建表头等，构建展开后数据
            buildHeaders();
        } finally {
            // 释放
            if (dataModel != null) {
                dataModel.release();
                dataRelation.normalize();
            }
        }

        //组织展开结果
        buildResultGrid();
        //计算公式
        evaluateFormulas();
        // Logs the elapsed milliseconds at WARNING level tagged p1; execute4Poly and
        // execute4ECReport log their own phase tagged p2.
        FRContext.getLogger().log(Level.WARNING, (System.currentTimeMillis() - startTime) + " p1");

    }

    /**
     * Writes cells that are not part of a header matrix into resultGrid, shifting them past the
     * space the headers grew into. For example, if the first row-header level has its template at
     * row 2 and its last copy ends at row 6 with span 1, extraRowCount is 4 and a single cell at
     * template row 4 lands on row 8; a cell at row 2 or above keeps its row.
     */
    private void placeCells() {
        List group = null;

        // Both counts are zero when the matching header grid is null or empty, so without headers
        // every single cell keeps its template position.
        int rowNum = this.extraRowCount();
        int colNum = this.extraColumnCount();

        int len = this.singleCells == null ? 0 : this.singleCells.size();
        for (int i = 0; i < len; i++) {
            ExpandCell cell = (ExpandCell) this.singleCells.get(i);
            int col = cell.getColumn();
            int row = cell.getRow();

            // Only cells strictly below the first row-header template row move down, and only
            // cells strictly right of the first column-header template column move right.
            if (!this.isEmptyGrid(this.rowHeaderGrid) && row > this.rowHeaderGrid[0][0].getElement().getRow()) {
                cell.setRow(row + rowNum);
            }
            if (!this.isEmptyGrid(this.columnHeaderGrid) && col > this.columnHeaderGrid[0][0].getElement().getColumn()) {
                cell.setColumn(col + colNum);
            }
            this.resultGrid[cell.getColumn()][cell.getRow()] = cell;
        }

        int k;
        int size;
        // Each trailing row group is stacked as one column: its first cell fixes the column
        // (shifted by colNum) and the starting row, and the k-th cell goes to that row plus k, one
        // row per cell whatever its span.
        if (this.trailingRowGroups != null) {
            size = this.trailingRowGroups.size();

            for (int i = 0; i < size; i++) {
                group = (List) this.trailingRowGroups.get(i);
                int column = ((ExpandCell) group.get(0)).getColumn() + colNum;
                int row = ((ExpandCell) group.get(0)).getRow();
                int rowLen = group.size();
                for (k = 0; k < rowLen; k++) {
                    ExpandCell cell = (ExpandCell) group.get(k);
                    cell.setColumn(column);
                    cell.setRow(row + k);
                    // With the left parent cleared, rowSpanRange walks left through resultGrid for
                    // these cells instead of following an expanded parent chain.
                    cell.setLeftParent(null);
                    this.resultGrid[column][cell.getRow()] = cell;
                }
            }
        }

        // Trailing column groups are laid out the same way along one row: the first cell fixes the
        // row (shifted by rowNum), the k-th cell goes k columns to the right, and its up parent is
        // cleared.
        if (this.trailingColumnGroups != null) {
            size = this.trailingColumnGroups.size();

            for (int i = 0; i < size; i++) {
                group = (List) this.trailingColumnGroups.get(i);
                int column = ((ExpandCell) group.get(0)).getColumn();
                int row = ((ExpandCell) group.get(0)).getRow() + rowNum;
                int colLen = group.size();
                for (k = 0; k < colLen; k++) {
                    ExpandCell cell = (ExpandCell) group.get(k);
                    cell.setColumn(column + k);
                    cell.setRow(row);
                    cell.setUpParent((ExpandCell) null);
                    this.resultGrid[cell.getColumn()][row] = cell;
                }
            }
        }
    }

    /**
     * The grid size comes from the template size plus the header growth, so buildHeaders must have
     * run first. Single and trailing cells are written before the header and cross grids, so where
     * positions collide, the grid cells written later stay.
     */
    private void buildResultGrid() {
        // resultGrid is allocated only while still null; releaseResources sets it back to null.
        if (this.resultGrid == null) {
            this.resultGrid = new ExpandCell[this.columnCountTotal()][this.rowCountTotal()];
        }
        this.placeCells();

        this.placeGridCells(this.rowHeaderGrid);
        this.placeGridCells(this.columnHeaderGrid);
        this.placeGridCells(this.crossGrid);
    }

    /**
     * Copies every cell of a two-level array into resultGrid at the cell's own column and row; a
     * null grid writes nothing.
     */
    private void placeGridCells(ExpandCell[][] grid) {
        ExpandCell[] cells = null;
        int len = grid == null ? 0 : grid.length;

        for (int i = 0; i < len; i++) {
            cells = grid[i];
            int gridLen = cells.length;
            for (int j = 0; j < gridLen; j++) {
                ExpandCell cell = cells[j];
                this.resultGrid[cell.getColumn()][cell.getRow()] = cell;
            }
        }
    }

    //在report运算时进行展开
    protected long execute4Expand(int executeType) {
        // Runs calculate and returns the time taken before it started, not the elapsed time.
        // DataNotInitedException propagates to the caller; any other failure is only logged, and
        // the grid state stays wherever calculate stopped.
        long time = System.currentTimeMillis();
        try {
            this.calculate();
        } catch (Exception e) {
            if (e instanceof DataNotInitedException) {
                throw (DataNotInitedException) e;
            }

            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return time;
    }

    //在Poly运算时进行展开， 把展开结果放到block中
    public ResultBlock execute4Poly(int executeType, long time) {
        long startTmp = System.currentTimeMillis();
        ResultECBlock result = null;
        if (executeType == 3) {
            result = new BIAnalyResultBlock();
        } else {
            result = new PageECBlock();
        }
        try {
            ((AbstractPolyECBlock) this.template).cloneWithoutCellCase(result);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        result.setCellCase(new ResultCellCase(this.resultGrid));
        long t1 = System.currentTimeMillis();
        this.runPostProcess();
        FRContext.getLogger().log(Level.WARNING, (System.currentTimeMillis() - t1) + " beb time");
        this.releaseResources();
        FRContext.getLogger().log(Level.WARNING, (System.currentTimeMillis() - startTmp) + " p2");
        return result;
    }

    //展开为报表结果
    protected ResultECReport execute4ECReport(int executeType, long time) {
        long startTmp = System.currentTimeMillis();
        ResultECReport resultSheet = this.toResultSheet((WorkSheet) this.report);
        FRContext.getLogger().log(Level.WARNING, (System.currentTimeMillis() - startTmp) + " p2");
        this.releaseResources();
        return resultSheet;
    }

    /**
     * Copies the worksheet's non-cell settings into a new PageRWorkSheet and gives it resultGrid
     * as its cell case.
     */
    private ResultECReport toResultSheet(WorkSheet template) {
        AbstractResECWorkSheet result = new PageRWorkSheet();
        try {
            template.cloneWithoutCellCase(result);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        result.setCellCase(new ResultCellCase(this.resultGrid));
        return result;
    }

    /**
     * Drops the expansion state once a result holds the grid. After this the expander cannot run
     * calculate or post-processing again, because singleCells, formulaCells, elementNodes and the
     * header and result grids are null. crossGrid, the trailing groups, blockMap and template are
     * left as they are.
     */
    private void releaseResources() {
        if (this.dataRelation != null) {
            this.dataRelation.clear();
        }

        this.dataRelation = null;
        this.dataModel = null;
        this.formulaCells = null;
        this.rowHeaderGrid = null;
        this.columnHeaderGrid = null;
        this.rowHeaderNode = null;
        this.columnHeaderNode = null;
        this.elementNodes = null;
        this.resultGrid = null;
        this.report = null;
        this.singleCells = null;
    }

    /**
     * Replaces each queued Formula value with its evaluated result. Set iteration order is not
     * fixed, so the order in which formulas are evaluated is not fixed either.
     */
    private void evaluateFormulas() {
        if (this.formulaCells.size() < 1) {
            // 不存在公式
            return;
        }
        Iterator iterator = this.formulaCells.iterator();

        while (iterator.hasNext()) {
            ExpandCell cell = (ExpandCell) iterator.next();
            // currentCell must point at the cell being evaluated, since the formula's range
            // references are looked up relative to it.
            this.currentCell = cell;

            try {
                cell.setValue(this.calculator.eval((Formula) cell.getValue()));
            } catch (UtilEvalError e) {
                // A formula that fails to evaluate is logged and keeps its Formula object as
                // value.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        this.currentCell = null;
    }

    /**
     * Expands the header trees into result cells. Row groups come from ColumnExpander and column
     * groups from RowExpander: a row header's nested levels sit side by side across columns and
     * are offset by column span, and the reverse holds for column headers.
     */
    private void buildHeaders() throws Exception {
        if (this.dataModel == null) {
            // 没有数据模型
            return;
        }

        // With neither tree root present, only the summaries of single cells are computed.
        if (this.rowHeaderNode != null || this.columnHeaderNode != null) {
            List rowGroups = this.buildRowHeaderGroups();//行组
            List columnGroups = this.buildColumnHeaderGroups();//列组

            // The cross grid has to be built before buildMatrix below. buildCrossGrid truncates
            // rowGroups and columnGroups to the groups in front of the cross area, so the header
            // grids only see true header levels. The cross and trailing parts are kept separately.
            if (rowGroups != null && rowGroups.size() > 0 && columnGroups != null && columnGroups.size() > 0) {
                // 行表头和列表头同时存在,构建十字网格
                this.crossGrid = this.buildCrossGrid(rowGroups, columnGroups);
            }

            // 整理行表头
            if (rowGroups != null && rowGroups.size() > 0) {
                this.rowHeaderGrid = (new RowAccessor()).buildMatrix(rowGroups);
            }
            // 整理列表头
            if (columnGroups != null && columnGroups.size() > 0) {
                this.columnHeaderGrid = (new ColumnFieldAccessor()).buildMatrix(columnGroups);
            }
            if (this.crossGrid != null) {
                this.crossGrid = (new GridArrayBuilder()).normalize(this.crossGrid);
            }
        }
        //对不在表头中并且使用了分组求和的单元格进行求和运算
        if (this.singleCells.size() > 0) {
            this.summarizeGroupedCells();
        }
    }

    /**
     * Gives each single cell whose template value is a summarized DSColumn one total over every
     * list row of that column, independent of any header. For example, with rows 0, 1 and 2
     * holding 3, 4 and 5 and a summing function, the cell gets 12; other single cells keep their
     * value.
     */
    private void summarizeGroupedCells() throws Exception {
        int size = this.singleCells.size();

        for (int i = 0; i < size; ++i) {
            Object dsColObj;
            if ((dsColObj = ((ExpandCell) this.singleCells.get(i)).getValue()) instanceof DSColumn && ((DSColumn) dsColObj).getGrouper() instanceof SummaryGrouper) {
                DataFunction function = ((SummaryGrouper) ((DSColumn) dsColObj).getGrouper()).getFunction();
                // The function object belongs to the column's grouper and is reused between cells,
                // so it is reset before each cell's rows are added.
                function.reset();
                int[] rows = this.dataModel.getAllListRows((DSColumn) dsColObj);
                int rowLen = rows.length;

                for (int j = 0; j < rowLen; ++j) {
                    function.addData(this.dataModel.getValue((DSColumn) dsColObj, rows[j]));
                }

                ((ExpandCell) this.singleCells.get(i)).setValue(function.getResult());
            }
        }

    }

    /**
     * Treats a null grid, or one whose first inner array is empty, as empty; a grid with no inner
     * arrays at all cannot be passed, because grid[0] is read.
     */
    private boolean isEmptyGrid(ExpandCell[][] grid) {
        return grid == null || grid[0].length == 0;
    }

    /**
     * Returns the row-header cells grouped by level, or null when there is no left-tree root or
     * the root produced no cells, for example when its value is not a DSColumn with a
     * FunctionGrouper.
     */
    private List buildRowHeaderGroups() throws Exception {
        if (this.rowHeaderNode == null) {
            return null;
        } else {
            // One bucket per node level of the tree; the expander appends each cell to the bucket
            // at its level offset.
            List rowGroups = this.createGroupBuckets(this.rowHeaderNode);//构建行表头分组列表
            (new ColumnExpander()).fillGroups(this.rowHeaderNode, rowGroups);
            return this.nullIfEmpty(rowGroups);
        }
    }

    /**
     * 根据表头节点生成组列表
     *
     * @param node 表头节点
     * @return 返回分组队列
     */
    private List createGroupBuckets(CellTreeNode node) {
        // 最大深度
        int depth = this.computeMaxDepth(node, 1);
        // 分组列表
        List buckets = new ArrayList(depth);

        for (int i = 0; i < depth; ++i) {
            buckets.add(new ArrayList());
        }

        return buckets;
    }

    /**
     * 运算最大深度
     */
    private int computeMaxDepth(CellTreeNode node, int currentLevel) {
        IntList maxLen = new IntList(1);
        maxLen.add(currentLevel);

        int childLen = node.getChildCount();

        for (int i = 0; i < childLen; ++i) {
            this.measureDepth(node.getChild(i), currentLevel + 1, maxLen);
        }

        return maxLen.get(0);
    }

    /**
     * 求出表头的深度, 保存到maxLen中
     */
    private void measureDepth(CellTreeNode node, int currentLevel, IntList maxLen) {
        if (node.getChildCount() > 0) {
            int childLen = node.getChildCount();
            for (int i = 0; i < childLen; ++i) {
                this.measureDepth(node.getChild(i), currentLevel + 1, maxLen);
            }

        } else if (currentLevel > maxLen.get(0)) {
            maxLen.set(0, currentLevel);
        }
    }

    /**
     * Same as buildRowHeaderGroups for the up-parent tree, using RowExpander.
     */
    private List buildColumnHeaderGroups() throws Exception {
        if (this.columnHeaderNode == null) {
            return null;
        } else {
            List columnGroups = this.createGroupBuckets(this.columnHeaderNode);
            (new RowExpander()).fillGroups(this.columnHeaderNode, columnGroups);
            return this.nullIfEmpty(columnGroups);
        }
    }

    /**
     * Tests only the first bucket, which holds the root level; createGroupBuckets always returns
     * at least one bucket, so get(0) is defined.
     */
    private List nullIfEmpty(List groups) {
        return ((List) groups.get(0)).size() == 0 ? null : groups;
    }

    /**
     * Hands a batch of expanded cells, tagged with their data set and column name, to the data
     * relation.
     */
    private void registerCells(String dsName, String columnName, ExpandCell[] cells) {
        this.dataRelation.process(dsName, columnName, cells);
    }

    /**
     * 返回模板格子同时有左父和上父的分组的起始和结束位置
     *
     * @param groups 分组列表
     * @return {起始位置, 结束位置}
     */
    private int[] findHeaderRange(List groups) {
        int[] range = new int[2];

        for (int i = 0; i < groups.size(); ++i) {
            //根据模板格子是否同时有左父和上父来判断
            if (this.hasBothParents(((ExpandCell) ((List) groups.get(i)).get(0)).getElement())) {
                if (range[0] == 0) {
                    range[0] = i;
                }
            } else if (range[0] > 0) {
                range[1] = i;
                break;
            }
        }

        if (range[1] == 0 && range[0] > 0) {
            range[1] = groups.size();
        }

        return range;
    }

    /**
     * Removes items from the end so the list keeps only indexes below len; a len at or beyond the
     * size changes nothing.
     */
    private void truncateList(List list, int len) {
        for (int i = list.size() - 1; i >= len; --i) {
            list.remove(i);
        }

    }

    /**
     * Copies items from start up to index end or the list end. sliceList of a 5-item list with 2
     * and 4 gives items 2 and 3; because the stop test is i != end, an end below start copies
     * through to the list end.
     */
    private List sliceList(List source, int start, int end) {
        List slice = new ArrayList();
        for (int i = start; i < source.size() && i != end; ++i) {
            slice.add(source.get(i));
        }
        return slice;
    }

    /**
     * Splits both level lists at the cross levels. Levels before the cross stay in rowGroups and
     * columnGroups, the cross levels feed the cross grid, and levels after them become the
     * trailing groups. Slices are taken before truncating, since truncation removes the cross and
     * trailing levels from the caller's lists. Returns null when the row levels have no cross
     * part; the column lists are still split in that case.
     */
    private ExpandCell[][] buildCrossGrid(List rowGroups, List columnGroups) throws Exception {
        int[] rowRange = this.findHeaderRange(rowGroups);
        List rowHeaders = this.sliceList(rowGroups, rowRange[0], rowRange[1]);
        this.trailingRowGroups = this.sliceList(rowGroups, rowRange[1], rowGroups.size());
        this.truncateList(rowGroups, rowRange[0]);

        int[] columnRange = this.findHeaderRange(columnGroups);
        List columnHeaders = this.sliceList(columnGroups, columnRange[0], columnRange[1]);
        this.trailingColumnGroups = this.sliceList(columnGroups, columnRange[1], columnGroups.size());
        this.truncateList(columnGroups, columnRange[0]);

        if (rowHeaders.size() == 0) {
            return null;
        } else {
            List firstLeftParents = (List) rowHeaders.get(0);
            List firstUpParents = (List) columnHeaders.get(0);
            // The cross grid is indexed [column][row]: one column per cell in the first column
            // cross level and one row per cell in the first row cross level.
            ExpandCell[][] cross = new ExpandCell[firstUpParents.size()][firstLeftParents.size()];

            // Maps each row cross level to its index by the template element of its first cell, so
            // an up parent can find the row level expanded from the same template cell. Every
            // template element in the first column cross level needs such a level, or unboxing the
            // missing index throws.
            Map headersToIndex = new HashMap();
            int len = rowHeaders.size();
            for (int i = 0; i < len; ++i) {
                headersToIndex.put(((ExpandCell) ((List) rowHeaders.get(i)).get(0)).getElement(), new Integer(i));
            }

            len = firstUpParents.size();
            for (int i = 0; i < len; ++i) {
                ExpandCell upParent = (ExpandCell) firstUpParents.get(i);
                // Column i is computed from the row level matching up parent i and is summarized
                // against that up parent's own up parent, the column header cell above the cross.
                cross[i] = (ExpandCell[]) this.expandGroupCells(firstLeftParents, (List) rowHeaders.get(((Integer) headersToIndex.get(upParent.getElement())).intValue()), upParent.getUpParent()).toArray(new ExpandCell[firstLeftParents.size()]);
            }

            // Cells in the first cross column get the row-header left parents and cells in the
            // first cross row get the column-header up parents; getLeftPE and getUpPE of the other
            // cross cells look these up by offset.
            len = firstLeftParents.size();
            for (int i = 0; i < len; ++i) {
                cross[0][i].setLeftParent(((ExpandCell) firstLeftParents.get(i)).getLeftParent());
            }

            len = firstUpParents.size();
            for (int i = 0; i < len; ++i) {
                cross[i][0].setUpParent(((ExpandCell) firstUpParents.get(i)).getUpParent());
            }

            return cross;
        }
    }

    /**
     * Builds one cross column: each DSColumn cell is summarized over the rows shared by its row
     * header and the given column header, and each other cell is copied. The group must line up by
     * index with firstLeafParents, and every DSColumn here must use a SummaryGrouper because of
     * the cast below.
     */
    private List expandGroupCells(List firstLeafParents, List group, ExpandCell upParent) throws Exception {
        List derivedCells = new ArrayList(group.size());
        int[] dataModelList = null;
        int len = group.size();

        for (int i = 0; i < len; ++i) {
            ExpandCell cell = (ExpandCell) group.get(i);
            Object value;
            if ((value = cell.getElementValue()) instanceof DSColumn) {
                DSColumn col = (DSColumn) value;
                if (dataModelList == null) {
                    // The column header's rows are fetched once per column and reused for every
                    // cell, since they depend only on upParent.
                    dataModelList = this.dataModel.getRows((DSColumn) upParent.getElementValue(), col, upParent.getIndexes());
                }

                // The entry at the same index in the first row cross level comes from the left
                // tree; its left parent is the row header cell whose rows limit this cell.
                ExpandCell firstLeafParent = (ExpandCell) firstLeafParents.get(i);
                firstLeafParent = firstLeafParent.getLeftParent();
                int[] interList = this.intersectRows(this.dataModel.getRows((DSColumn) firstLeafParent.getElementValue(), col, firstLeafParent.getIndexes()), dataModelList);
                DataFunction function = ((SummaryGrouper) col.getGrouper()).getFunction();
                function.reset();
                int listLen = interList.length;

                for (int j = 0; j < listLen; ++j) {
                    function.addData(this.dataModel.getValue(col, interList[j]));
                }

                // The summary is stored in a new cell, leaving the row-tree cell unchanged, and
                // the new cell is registered alone.
                cell = new ExpandCell(cell.getElement(), function.getResult());
                this.registerCells(col.getDSName(), TableDataColumn.getColumnName(col.getColumn()), new ExpandCell[]{cell});
            } else {
                // Non-data cells are copied so that each cross column owns its cells; formula
                // copies are queued here because createCell skips formula cells that have both
                // parents.
                cell = cell.copy();
                if (cell.getElementValue() instanceof Formula) {
                    this.addToFormulaSet(cell);
                }
            }

            derivedCells.add(cell);
        }

        return derivedCells;
    }

    /**
     * Returns the multiset intersection of two row lists, ordered by first appearance in the first
     * list, with each value repeated as often as it appears in both. For [5, 3, 5, 7] and [5, 5,
     * 5, 3] the result is [5, 5, 3]: 5 appears twice in the first list and three times in the
     * second, 3 once in each, and 7 only in the first.
     */
    private int[] intersectRows(int[] interList, int[] dataModelList) {
        IntList result = new IntList();

        IntKeyIntValueHashMap interMap = this.countOccurrences(interList);
        IntKeyIntValueHashMap dataModelMap = this.countOccurrences(dataModelList);
        int[] uniqueValues = this.distinctValues(interList);
        int len = uniqueValues.length;
        for (int i = 0; i < len; ++i) {
            if (interMap.containsKey(uniqueValues[i]) && dataModelMap.containsKey(uniqueValues[i])) {
                this.addRepeated(uniqueValues[i], Math.min(interMap.get(uniqueValues[i]), dataModelMap.get(uniqueValues[i])), result);
            }
        }
        return result.toArray();
    }

    /**
     * Appends value count times; a count of zero or less appends nothing.
     */
    private void addRepeated(int value, int count, IntList target) {
        for (int i = 0; i < count; ++i) {
            target.add(value);
        }
    }

    /**
     * Counts how often each value occurs: [4, 4, 9] gives {4: 2, 9: 1}.
     */
    private IntKeyIntValueHashMap countOccurrences(int[] values) {
        IntKeyIntValueHashMap occurrences = new IntKeyIntValueHashMap(values.length);
        int len = values.length;
        for (int i = 0; i < len; ++i) {
            if (!occurrences.containsKey(values[i])) {
                occurrences.put(values[i], 1);
            } else {
                occurrences.put(values[i], occurrences.get(values[i]) + 1);
            }
        }
        return occurrences;
    }

    /**
     * Only key presence is used; the stored value plays no part. For [3, 1, 3, 2] the result is
     * [3, 1, 2].
     */
    private int[] distinctValues(int[] values) {//去重, 保留首次出现的顺序
        IntKeyIntValueHashMap visiteds = new IntKeyIntValueHashMap(values.length);
        IntList uniques = new IntList(values.length);
        int len = values.length;

        for (int i = 0; i < len; ++i) {
            if (!visiteds.containsKey(values[i])) {
                visiteds.put(values[i], values[i]);
                uniques.add(values[i]);
            }
        }
        return uniques.toArray();
    }

    /**
     * Requires a non-null expand attribute on the element; cells with both parents get nodes in
     * both trees and are handled as cross cells.
     */
    private boolean hasBothParents(TemplateCellElement element) {
        return element.getCellExpandAttr().getLeftParentColumnRow() != null && element.getCellExpandAttr().getUpParentColumnRow() != null;
    }

    //遍历所有模板格子, 建立表头树并收集数据集
    private void collectCells() {
        // Every DSColumn cell gets tree nodes and its data set registered; other cells get nodes
        // only when they have a parent and otherwise become single cells. Data setup waits until
        // all cells are seen: checking initialization needs every data set name, filter
        // registration needs complete trees, and sort matching reads elementNodes.
        HashSet dataSets = new HashSet();
        List dataSetNames = new ArrayList();
        Iterator iterator = this.template.cellIterator();
        TemplateCellElement tplCell = null;

        while (iterator.hasNext()) {
            tplCell = (TemplateCellElement) iterator.next();
            if (tplCell.getValue() instanceof DSColumn) {
                //创建表头树
                this.buildNodes(tplCell);
                DSColumn col = (DSColumn) tplCell.getValue();
                this.collectDataSet(col.getDSName(), dataSets);//将对应的数据表收集起来到DataSets中
                // The name list may hold duplicates, one entry per data cell, whereas dataSets is
                // a set.
                dataSetNames.add(col.getDSName());
            } else if (this.buildNodes(tplCell) == null) {
                // singleCells is only null after releaseResources.
                if (this.singleCells == null) {
                    this.singleCells = new ArrayList();
                }
                ((List) this.singleCells).add(this.createCell(tplCell, tplCell.getValue()));
            }
        }

        if (this.dataModel != null) {
            this.dataModel.checkInited(dataSetNames);
            this.dataRelation = new BIDataProcessor(dataSets);
            this.registerFilters();
            this.applySortRelations(dataSets);
        }
    }

    /**
     * Returns the {left, up} node pair built for a template cell, where either slot may be null,
     * or null when the cell got no nodes.
     */
    public CellTreeNode[] getNodes(TemplateCellElement templateCellElement) {
        return (CellTreeNode[]) this.elementNodes.get(templateCellElement);
    }

    /**
     * Both relation checks delegate to the data model and need it to exist.
     */
    public boolean hasRelation(String sourceColumnName, String targetColumnName) {
        return this.dataModel.hasRelation(sourceColumnName, targetColumnName);
    }

    public boolean isMoreRelation(String sourceColumnName, String targetColumnName) {
        return this.dataModel.isMoreRelation(sourceColumnName, targetColumnName);
    }

    /**
     * 处理排序用的字段和显示的字段不一样的情况:
     * 按数据集名与排序字段匹配模板格子, 添加排序关系
     *
     * @param dataSets 数据集
     */
    private void applySortRelations(Set dataSets) {
        Map sortRelations = new HashMap();

        for (Iterator dataIterator = dataSets.iterator(); dataIterator.hasNext(); ) {
            AbstractBITableData dataSet = (AbstractBITableData) dataIterator.next();
            collectSortTables(dataSet, sortRelations);
        }

        Iterator iterator = this.template.cellIterator();
        DSColumn col = null;
        BISortTableData dataSet = null;

        TemplateCellElement cellElement;
        while (iterator.hasNext()) {
            cellElement = (TemplateCellElement) iterator.next();
            if (cellElement.getValue() instanceof DSColumn) {
                col = (DSColumn) cellElement.getValue();
                String dsNameColumnName;
                if (sortRelations.containsKey(dsNameColumnName = col.getDSName() + TableDataColumn.getColumnName(col.getColumn()))) {
                    dataSet = (BISortTableData) sortRelations.get(dsNameColumnName);
                    this.applySortToElement(cellElement, dataSet);
                }

                if (this.needsDefineSum(col)) {
                    ((SummaryGrouper) col.getGrouper()).setFunction(new DefineSumFunction());
                }
            }
        }
    }

    /**
     * Walks a table's chain of inner tables and records every sort table in it; a later table with
     * the same key replaces an earlier one.
     */
    private void collectSortTables(AbstractBITableData dataSet, Map relation) {
        if (dataSet instanceof BISortTableData) {
            relation.put(dataSet.toString() + ((BISortTableData) dataSet).getSortField(), dataSet);
        }

        if (dataSet.getInnerTableData() != null) {

            this.collectSortTables(dataSet.getInnerTableData(), relation);
        }
    }

    /**
     * The cell must already be in elementNodes; the sort is applied to its left node and its up
     * node, and a null slot is skipped.
     */
    private void applySortToElement(TemplateCellElement cellElement, BISortTableData tbSort) {
        CellTreeNode[] nodes = (CellTreeNode[]) this.elementNodes.get(cellElement);
        this.applySortToNode(nodes[0], tbSort);
        this.applySortToNode(nodes[1], tbSort);
    }

    /**
     * 节点或其祖先按列表方式展开时, 添加到listSortRelation中,
     * 否则交给数据关系处理排序
     *
     * @param node   表头节点
     * @param tbSort 排序表
     */
    private void applySortToNode(CellTreeNode node, BISortTableData tbSort) {
        if (node == null) {
            return;
        }

        // A node inside a list-mode branch adds the sort to the data model under the node's own
        // data set name; any other node leaves the sort to the data relation.
        if (this.isGroupedNode(node)) {
            this.dataModel.addListSortRelation(((DSColumn) node.getElement().getValue()).getDSName(), tbSort);
        } else {
            this.dataRelation.addSort(tbSort);
        }

    }

    /**
     * 节点或其祖先是否按列表方式(divideMode == 1)展开
     *
     * @param node 表头节点
     * @return 是否
     */
    private boolean isGroupedNode(CellTreeNode node) {
        // Checks the node and then each ancestor, returning false once the root's null parent is
        // reached.
        if (node == null) {
            return false;
        }

        return this.isDivideGrouped(node.getElement().getValue()) ? true : this.isGroupedNode(node.getParent());
    }

    /**
     * 是否为列表展开方式(divideMode == 1)
     *
     * @param value 格子的值
     * @return 是否
     */
    private boolean isDivideGrouped(Object value) {
        // Only a DSColumn with a FunctionGrouper in divide mode 1 counts; other groupers and
        // non-data values give false.
        if (value instanceof DSColumn) {
            DSColumn col = (DSColumn) value;
            if (col.getGrouper() instanceof FunctionGrouper) {
                return ((FunctionGrouper) col.getGrouper()).getDivideMode() == 1;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断该列是不是需要按DefineSum的方式进行求和
     *
     * @param dsColumn 数据列
     * @return 是否
     */
    private boolean needsDefineSum(DSColumn dsColumn) {
        // False without a data model; otherwise the column must be summarized and flagged by the
        // data model as self-summarizing under its data set and column name.
        if (this.dataModel == null) {
            return false;
        } else {
            return dsColumn.getGrouper() instanceof SummaryGrouper && this.dataModel.isSelfSummary(dsColumn.getDSName(), TableDataColumn.getColumnName(dsColumn.getColumn()));
        }
    }

    /**
     * Filter relations are only looked for below each root and always start from the root's data
     * set.
     */
    private void registerFilters() {
        if (this.rowHeaderNode != null) {
            this.addFilterRelations(this.rowHeaderNode, this.rowHeaderNode.getChildren());
        }

        if (this.columnHeaderNode != null) {
            this.addFilterRelations(this.columnHeaderNode, this.columnHeaderNode.getChildren());
        }

    }

    /**
     * For each child holding a DSColumn from a different data set than node, records a filter
     * relation from node's data set when the child's table chain contains a BIFilterTableData,
     * then continues into the child's children with the same node. A child that shares node's data
     * set, or is not a data cell, ends the walk on that branch.
     */
    private void addFilterRelations(CellTreeNode node, CellTreeNode[] childNodes) {
        if (childNodes != null && childNodes.length != 0) {
            int len = childNodes.length;

            for (int i = 0; i < len; ++i) {
                CellTreeNode childNode = childNodes[i];

                if (node.getElement().getValue() instanceof DSColumn && childNode.getElement().getValue() instanceof DSColumn && !this.sameDataSource(node, childNode)) {
                    // The child's source table must be an AbstractBITableData for this cast.
                    AbstractBITableData tbData = (AbstractBITableData) getSourceTableData(this.report.getTableDataSource(), this.dataSourceName(childNode));
                    if (this.hasFilterTable(tbData)) {
                        this.dataModel.addFilterRelation(this.dataSourceName(node), this.dataSourceName(childNode));
                    }

                    if (childNode.getChildren() != null) {
                        this.addFilterRelations(node, childNode.getChildren());
                    }
                }
            }

        }
    }

    private boolean sameDataSource(CellTreeNode node, CellTreeNode node2) {
        return this.dataSourceName(node).equals(this.dataSourceName(node2));
    }

    /**
     * Requires the node's template value to be a DSColumn.
     */
    private String dataSourceName(CellTreeNode node) {
        return ((DSColumn) node.getElement().getValue()).getDSName();
    }

    /**
     * 是否有过滤表
     *
     * @param dataSet 数据集
     * @return 是否
     */
    private boolean hasFilterTable(AbstractBITableData dataSet) {
        // Searches the table and its inner tables for a BIFilterTableData; a null table, or a
        // chain that ends without one, gives false.
        if (dataSet == null) {
            return false;
        } else if (dataSet instanceof BIFilterTableData) {
            return true;
        } else {
            return dataSet.getInnerTableData() != null && this.hasFilterTable(dataSet.getInnerTableData());
        }
    }

    /**
     * Skips the empty table data, so it neither creates the model nor adds a dimension. The first
     * real table picks the relation data for the single data model by its package name; every
     * table, including later ones, is then added to that same model as a dimension, once per data
     * cell that names it.
     */
    private void collectDataSet(String dsName, Set dataSet) {
        if (getSourceTableData(this.report.getTableDataSource(), dsName).equals(TableData.EMPTY_TABLEDATA)) {
            return;
        }
        AbstractBITableData tableData = (AbstractBITableData) getSourceTableData(this.report.getTableDataSource(), dsName);
        if (this.dataModel == null) {
            MRelationDataManager mRelationDataManager = MRelationDataManager.getMRelationDataManager();
            this.dataModel = new GEDataModel(mRelationDataManager.getMRelationData(tableData.getDataPackageName()));
        }

        dataSet.add(tableData);
        this.dataModel.addAnalyDimen(dsName, tableData);
    }

    /**
     * Formula cells are queued for evaluation here unless their template has both parents; those
     * become cross cells, whose copies expandGroupCells queues instead.
     */
    private ExpandCell createCell(TemplateCellElement tplCell, Object value) {
        boolean isFormula = value instanceof Formula;
        ExpandCell cell = new ExpandCell(tplCell, value);
        if (isFormula && !this.hasBothParents(tplCell)) {
            this.addToFormulaSet(cell);
        }

        return cell;
    }

    private void addToFormulaSet(ExpandCell cell) {
        // Because formulaCells is a set, a cell queued twice is evaluated once.
        this.formulaCells.add(cell);
    }

    /**
     * 根据模板格子的左父与上父生成表头树节点
     *
     * @param tplCell 模板格子
     * @return {左父方向节点, 上父方向节点}
     */
    private CellTreeNode[] buildNodes(TemplateCellElement tplCell) {
        // Builds and memoizes the {left, up} node pair for a template cell, building parents'
        // pairs first so the new nodes can be attached under them. Slot 0 exists when the cell has
        // a left parent or expands in direction 0, and slot 1 when it has an up parent or
        // direction 1. Returns null when there is no expand attribute, or when a non-data cell has
        // no parents.
        CellExpandAttr expandAttr = tplCell.getCellExpandAttr();
        if (expandAttr == null) {
            return null;
        } else {
            ColumnRow leftColRow = expandAttr.getLeftParentColumnRow();
            ColumnRow upColRow = expandAttr.getUpParentColumnRow();
            if (leftColRow == null && upColRow == null && !(tplCell.getValue() instanceof DSColumn)) {
                return null;
            } else {
                CellTreeNode[] nodes = (CellTreeNode[]) this.elementNodes.get(tplCell);

                if (nodes == null) {
                    CellTreeNode[] newNodes = new CellTreeNode[2];

                    if (leftColRow != null || expandAttr.getDirection() == 0) {
                        newNodes[0] = new LinkedCellNode(tplCell);
                    }

                    if (upColRow != null || expandAttr.getDirection() == 1) {
                        newNodes[1] = new ReferenceLinker(tplCell);
                    }

                    // The pair is stored before recursing into parents, so a parent chain that
                    // leads back to this cell finds the stored pair instead of recursing again.
                    this.elementNodes.put(tplCell, newNodes);
                    // A parentless cell becomes the row root for direction 0, the column root for
                    // direction 1, or a single cell for direction 2.
                    if (leftColRow == null && upColRow == null) {
                        if (expandAttr.getDirection() == 0) {
                            this.rowHeaderNode = newNodes[0];
                        } else if (expandAttr.getDirection() == 1) {
                            this.columnHeaderNode = newNodes[1];
                        } else if (expandAttr.getDirection() == 2) {
                            this.singleCells.add(this.createCell(tplCell, tplCell.getValue()));
                        }

                    } else {
                        if (leftColRow != null) {
                            TemplateCellElement leftElement = this.template.getTemplateCellElement(leftColRow.getColumn(), leftColRow.getRow());
                            // The left parent's slot 0 must exist, which holds only when that
                            // parent has a left parent itself or expands in direction 0; the
                            // parent position must also hold a template cell.
                            this.buildNodes(leftElement)[0].addChild(newNodes[0]);
                        }

                        if (upColRow != null) {
                            TemplateCellElement upElement = this.template.getTemplateCellElement(upColRow.getColumn(), upColRow.getRow());
                            this.buildNodes(upElement)[1].addChild(newNodes[1]);
                        }

                    }

                    return newNodes;
                } else {
                    return nodes;
                }
            }
        }
    }

    /**
     * Resolves a formula reference to result cells. A single reference looks up one template
     * position. A range is first normalized so the corners may come in either order, then each
     * position is looked up column by column, so B3:A1 searches A1, A2, A3, B1, B2, B3. Lookups
     * start from currentCell, so this only works during evaluateFormulas.
     */
    private ExpandCell[] resolveRange(ColumnRowRange range) {
        ColumnRowLiteral start = range.getFrom();
        ColumnRowLiteral end = range.getTo();
        if (end == null) {
            return this.findCells(new int[]{start.getTargetColumnRow().getColumn(), start.getTargetColumnRow().getRow()}, this.currentCell);
        } else {
            int startCol = Math.min(start.getTargetColumnRow().getColumn(), end.getTargetColumnRow().getColumn());
            int endCol = Math.max(start.getTargetColumnRow().getColumn(), end.getTargetColumnRow().getColumn());
            int startRow = Math.min(start.getTargetColumnRow().getRow(), end.getTargetColumnRow().getRow());
            int endRow = Math.max(start.getTargetColumnRow().getRow(), end.getTargetColumnRow().getRow());
            List cells = new ArrayList();

            while (startCol <= endCol) {
                int row = startRow;
                while (row <= endRow) {
                    cells.addAll(Arrays.asList(this.findCells(new int[]{startCol, row}, this.currentCell)));
                    row++;
                }
                startCol++;
            }

            return (ExpandCell[]) cells.toArray(new ExpandCell[cells.size()]);
        }
    }

    /**
     * 给定一个要查找的目标[列， 行]和lookupStartPoint, 计算在resultGrid中可能的查找行区间
     *
     * @param colRow           目标模板格子的[列, 行]
     * @param lookupStartPoint 查找起点
     * @return 行区间 {起始行, 结束行}
     */
    private int[] rowSpanRange(int[] colRow, ExpandCell lookupStartPoint) {
        // Chooses which result rows may hold cells expanded from the template cell at colRow, seen
        // from lookupStartPoint. If the target is met on the start point's left side, among its
        // left neighbours in resultGrid or on its left-parent chain, the start point's own rows
        // are returned. Otherwise it returns the rows of the nearest DSColumn ancestor on that
        // chain, and failing that a band based on the target's template row.
        ExpandCell target = null;
        boolean found = false;
        ColumnRow leftColumnRow = lookupStartPoint.getElement().getCellExpandAttr().getLeftParentColumnRow();
        ColumnRow upColumnRow = lookupStartPoint.getElement().getCellExpandAttr().getUpParentColumnRow();

        // A start point without template parents skips both searches and falls back to the
        // target's template position.
        if (leftColumnRow == null && upColumnRow == null) {
            target = null;
        } else {
            ExpandCell leftParent = lookupStartPoint.getLeftParent();

            // Cells whose expanded left parent was cleared, such as trailing row cells, have no
            // chain to follow, so the walk steps left through adjacent grid cells until it meets
            // the target or a cell with a left parent and continues from that parent. It relies on
            // reaching a null slot or such a cell before column 0.
            if (leftColumnRow != null && leftParent == null) {
                // 向左查找, 直到找到目标或遇到有左父的格子
                for (ExpandCell internalPoint = this.resultGrid[lookupStartPoint.getColumn() - 1][lookupStartPoint.getRow()]; internalPoint != null; internalPoint = this.resultGrid[internalPoint.getColumn() - 1][internalPoint.getRow()]) {
                    if (internalPoint.matches(colRow)) {
                        found = true;
                        break;
                    }

                    if (internalPoint.getLeftParent() != null) {
                        leftParent = internalPoint.getLeftParent();
                        break;
                    }
                }
            }

            if (!found) {
                // 沿左父链查找, 记下第一个数据列的父
                for (; leftParent != null; leftParent = leftParent.getLeftParent()) {
                    if (leftParent.matches(colRow)) {
                        found = true;
                        break;
                    }

                    // Only the first data ancestor is kept; its row band bounds the search when
                    // the target is not on the chain.
                    if (target == null && leftParent.getElementValue() instanceof DSColumn) {
                        target = leftParent;
                    }
                }
            }
        }

        // The band is [row, row + span); a start point on row 10 with span 1 gives {10, 11}.
        if (found) {
            return new int[]{lookupStartPoint.getRow(), lookupStartPoint.getRow() + lookupStartPoint.getRowSpan()};
        }
        if (target != null) {
            return new int[]{target.getRow(), target.getRow() + target.getRowSpan()};
        }
        // With no match and no data ancestor, a target with a left parent is searched from its
        // template row to the grid end, otherwise only on its template row: a target at template
        // row 4 gives {4, 5}.
        if (target == null) {
            TemplateCellElement templateCellElement = this.template.getTemplateCellElement(colRow[0], colRow[1]);
            if (templateCellElement.getCellExpandAttr().getLeftParentColumnRow() != null) {
                return new int[]{templateCellElement.getRow(), this.rowCountTotal()};
            }
            return new int[]{colRow[1], colRow[1] + 1};
        }
        return new int[0];
    }

    /**
     * 给定一个要查找的目标[列， 行]和lookupStartPoint, 计算在resultGrid中可能的查找列区间
     *
     * @param colRow           目标模板格子的[列, 行]
     * @param lookupStartPoint 查找起点
     * @return 列区间 {起始列, 结束列}
     */
    private int[] columnSpanRange(int[] colRow, ExpandCell lookupStartPoint) {
        // Mirrors rowSpanRange along columns: it walks up through resultGrid and the up-parent
        // chain and returns column bounds as [start, end).
        ExpandCell variable = null;
        boolean upParentExists = false;
        //交叉表模式下，取出标准格子的左右父
        ColumnRow leftParentColumnRow = lookupStartPoint.getElement().getCellExpandAttr().getLeftParentColumnRow();
        ColumnRow upParentColumnRow = lookupStartPoint.getElement().getCellExpandAttr().getUpParentColumnRow();

        if (leftParentColumnRow == null && upParentColumnRow == null) {
            variable = null;
        } else {
            ExpandCell upParent = lookupStartPoint.getUpParent();
            // Cells whose up parent was cleared, such as trailing column cells, step upward
            // through grid cells until the target or a cell with an up parent is met; this relies
            // on reaching a null slot or such a cell before row 0.
            if (upParentColumnRow != null && upParent == null) {
                // 向上查找, 直到找到目标或遇到有上父的格子
                for (ExpandCell up = this.resultGrid[lookupStartPoint.getColumn()][lookupStartPoint.getRow() - 1]; up != null; up = this.resultGrid[up.getColumn()][up.getRow() - 1]) {
                    if (up.matches(colRow)) {
                        upParentExists = true;
                        break;
                    }

                    if (up.getUpParent() != null) {
                        upParent = up.getUpParent();
                        break;
                    }
                }
            }

            if (!upParentExists) {
                // 沿上父链查找, 记下第一个数据列的父
                for (; upParent != null; upParent = upParent.getUpParent()) {
                    if (upParent.matches(colRow)) {
                        upParentExists = true;
                        break;
                    }

                    // The first data ancestor on the up chain bounds the columns when the target
                    // is not found.
                    if (variable == null && upParent.getElementValue() instanceof DSColumn) {
                        variable = upParent;
                    }
                }
            }
        }

        if (upParentExists) {
            return new int[]{lookupStartPoint.getColumn(), lookupStartPoint.getColumn() + lookupStartPoint.getColumnSpan()};
        }
        if (variable != null) {
            return new int[]{variable.getColumn(), variable.getColumn() + variable.getColumnSpan()};
        }
        // Without a match or a data ancestor, a target with an up parent is searched from its
        // template column to the last grid column, otherwise only in its template column.
        if (variable == null) {
            TemplateCellElement templateCellElement = this.template.getTemplateCellElement(colRow[0], colRow[1]);
            if (templateCellElement.getCellExpandAttr().getUpParentColumnRow() != null) {
                return new int[]{templateCellElement.getColumn(), this.columnCountTotal()};
            }
            return new int[]{colRow[0], colRow[0] + 1};
        }
        return new int[0];
    }

    /**
     * Scans the rectangle given by the two bands, column by column, and keeps each non-null result
     * cell whose template position equals colRow. For a row band {10, 11} and a column band {2, 4}
     * it checks columns 2 and 3 on row 10. No match gives an empty array.
     */
    private ExpandCell[] findCells(int[] colRow, ExpandCell lookupStartPoint) {
        // 在可能的行列区间内查找由目标模板格子展开的结果格子
        int[] rowSpanRange = this.rowSpanRange(colRow, lookupStartPoint);
        int[] colSpanRange = this.columnSpanRange(colRow, lookupStartPoint);
        List cells = new ArrayList();
        int col = colSpanRange[0];

        for (int colSpan = colSpanRange[1]; col < colSpan; ++col) {
            int row = rowSpanRange[0];
            int rowSpan = rowSpanRange[1];
            while (row < rowSpan) {
                if (this.resultGrid[col][row] != null && this.resultGrid[col][row].matches(colRow)) {
                    cells.add(this.resultGrid[col][row]);
                }
                row++;
            }
        }

        return cells.size() == 0 ? new ExpandCell[0] : (ExpandCell[]) cells.toArray(new ExpandCell[cells.size()]);
    }

    /**
     * 生成ResultBlock需要展示的结果数据与块之间的关系
     */
    private void runPostProcess() {
        // Block building has a fixed order: initBlockMap must run first because every binder looks
        // blocks up in blockMap, each kind of result cell is then bound as boxes, and linkBlocks
        // runs last to connect blocks to their parent blocks.
        this.initBlockMap();//生成模板格子与其对应Block的map
        this.bindSingleBlocks();
        this.applyRowBlocks();
        this.applyColumnBlocks();
        this.bindCrossCells();
        this.linkBlocks();
    }

    private void linkBlocks() {
        // Each entry is handled on its own: its parent blocks are linked first and its lead blocks
        // are then chosen from them.
        if (this.blockMap != null && this.blockMap.size() >= 1) {
            TemplateCellElement cell = null;

            for (Iterator iterator = this.blockMap.entrySet().iterator(); iterator.hasNext(); ) {//遍历模板格子与Block对应的map
                Map.Entry entry = (Map.Entry) iterator.next();
                cell = (TemplateCellElement) entry.getKey();
                this.linkParents(cell, (CellExpandBlock) entry.getValue());
                this.resolveLeadBlocks((CellExpandBlock) entry.getValue());
            }

        }
    }

    /**
     * 将block与其左父、上父对应的block联系起来，
     * 这样方便获取表格中的格子的左右父
     *
     * @param cellElement 模板格子
     * @param block       模板格子对应的block
     */
    private void linkParents(TemplateCellElement cellElement, CellExpandBlock block) {
        // A parent block is the block of the nearest template ancestor holding a grouping
        // DSColumn, found by findLeadElement; when there is none, the field is null.
        CellExpandAttr expandAttr = cellElement.getCellExpandAttr();
        TemplateCellElement parentElement;
        ColumnRow parentRow;
        if ((parentRow = expandAttr.getLeftParentColumnRow()) != null) {
            parentElement = this.findLeadElement(parentRow, true);
            block.leftParBEB = parentElement == null ? null : (CellExpandBlock) this.blockMap.get(parentElement);
        }

        if ((parentRow = expandAttr.getUpParentColumnRow()) != null) {
            parentElement = this.findLeadElement(parentRow, false);
            block.upParBEB = parentElement == null ? null : (CellExpandBlock) this.blockMap.get(parentElement);
        }

    }

    private void resolveLeadBlocks(CellExpandBlock block) {
        // Summarized data cells lead through their parent blocks, grouping data cells lead
        // themselves, and any other cell leads through its parent block when it has one and
        // otherwise through itself.
        Object userObject = block.getCellValue();
        if (userObject instanceof DSColumn) {
            if (((DSColumn) userObject).getGrouper() instanceof SummaryGrouper) {
                block.leftLeadBEB = block.leftParBEB;
                block.upLeadBEB = block.upParBEB;
            } else {
                block.leftLeadBEB = block;
                block.upLeadBEB = block;
            }
        } else {
            block.leftLeadBEB = block.leftParBEB == null ? block : block.leftParBEB;
            block.upLeadBEB = block.upParBEB == null ? block : block.upParBEB;
        }
        //设置leftLeadBeb作为CellExpandBlock的左父
        //upLeadBeb作为CellExpandBlock的上父

    }

    /**
     * 通过parentPosition查找当前Block的一个父
     * 1) 如果当前block的父不是一个用于分组显示的格子(DSColumn)，那么递归查找父的父
     * 2) 如果当前block的父是一个用于分组显示的格子，但是该格子是一个汇总分格子，那么递归查找父的父
     * 3) 当前block需要找的父是一个用于显示分组信息的格子，那么返回该格子
     *
     * @param parentPosition 父位置
     * @param isLeftPar      true 表示在左，false，表示在上面
     * @return 找到的模板格子
     */
    private TemplateCellElement findLeadElement(ColumnRow parentPosition, boolean isLeftPar) {
        // Walks parent positions in one direction and returns the first template cell whose value
        // is a DSColumn without a SummaryGrouper. For example, if B3 holds text and has left
        // parent A3 holding a grouped column, a left search starting at B3 returns A3. A missing
        // position or an empty cell ends the walk with null.
        if (parentPosition == null) {
            return null;
        }

        CellElement parElement = this.template.getCellElement(parentPosition.column, parentPosition.row);
        if (parElement == null) {
            return null;
        }

        if (parElement.getValue() instanceof DSColumn && !(((DSColumn) parElement.getValue()).getGrouper() instanceof SummaryGrouper)) {

            return (TemplateCellElement) parElement;
        }
        ColumnRow parent = null;
        if (isLeftPar) {
            parent = ((TemplateCellElement) parElement).getCellExpandAttr().getLeftParentColumnRow();
        } else {
            parent = ((TemplateCellElement) parElement).getCellExpandAttr().getUpParentColumnRow();
        }

        return this.findLeadElement(parent, isLeftPar);
    }

    /**
     * 设置行表头数据与单元格对象ResultCellElement的关系
     */
    private void applyRowBlocks() {
        // Row header cells are split into boxes by shared left parent.
        this.bindBlocks(this.rowHeaderGrid, true);
    }

    /**
     * 设置列表头数据与单元格对象ResultCellElement的关系
     */
    private void applyColumnBlocks() {
        // Column header cells are split into boxes by shared up parent.
        this.bindBlocks(this.columnHeaderGrid, false);
    }

    /**
     * 把表头中的结果格子组成Box, 添加到对应模板格子的Block上
     *
     * @param grid        要与Block绑定的格子的Grid Array
     * @param isExpandRow expand方向
     */
    private void bindBlocks(ExpandCell[][] grid, boolean isExpandRow) {
        // Reads each inner array as one header level. The first level goes as a single box to the
        // block of its first cell's template. Later levels are split into boxes by bindGroup,
        // stopping at the first level whose first cell has both parents, since cross cells are
        // boxed by bindCrossCells. Each level must be non-empty, because its first cell is read.
        if (this.isEmptyGrid(grid)) {//判断是否为空
            return;
        }

        int len = grid.length;

        for (int i = 0; i < len; ++i) {
            if (i == 0) {
                ((CellExpandBlock) this.blockMap.get(grid[i][0].getElement())).addSonBox(new ReportExpander.ResultBox(grid[i]));
            } else {
                if (this.hasBothParents(grid[i][0].getElement())) {
                    //到达交叉部分, 结束
                    return;
                }
                //绑定Box到单元格对象上
                this.bindGroup(grid[i], isExpandRow);
            }
        }
    }

    /**
     * Splits a level into runs of neighbouring cells that share a template cell and a parent, and
     * adds each run as a box to that template's block. For a1, a2 and a3 from one template, where
     * a1 and a2 share a parent and a3 has another, the boxes are [a1, a2] and [a3].
     */
    private void bindGroup(ExpandCell[] group, boolean isExpandRow) {
        int start = 0;
        int i = 0;
        if (group.length == 1) {
            //只有一个元素，直接建立二者的关系
            ((CellExpandBlock) this.blockMap.get(group[0].getElement())).addSonBox(new ReportExpander.ResultBox(group));
        } else {
            //遍历expandCell数组
            int len = group.length;

            for (i = 0; i < len; ++i) {
                // start marks the first cell of the current run; when a run closes, the cells from
                // start through i become one box.
                int groupIndex = i;
                //到达最后一个, 或相邻两个元素的模板格子不同, 或所属的表头父不同时,
                //把累积的元素作为一个新的ResultBox添加到Block上
                if (i == len - 1 || group[i].getElement() != group[i + 1].getElement() || !this.sameParent(group[i], group[i + 1], isExpandRow)) {
                    ((CellExpandBlock) this.blockMap.get(group[i].getElement())).addSonBox(new ReportExpander.ResultBox((ExpandCell[]) ArrayUtils.subarray(group, start, groupIndex + 1)));
                    start = groupIndex + 1;
                }
            }

        }
    }

    /**
     * Parents are compared by identity: the left parent for row headers and the up parent for
     * column headers.
     */
    private boolean sameParent(ExpandCell ec1, ExpandCell ec2, boolean isExpandRow) {
        return isExpandRow ? ec1.getLeftParent() == ec2.getLeftParent() : ec1.getUpParent() == ec2.getUpParent();
    }

    /**
     * Each cross cell gets its own one-cell box; nothing happens without a cross grid.
     */
    private void bindCrossCells() {
        if (this.crossGrid == null) {
            return;
        }

        ExpandCell[] cells = null;
        int len = this.crossGrid.length;

        for (int i = 0; i < len; ++i) {
            cells = this.crossGrid[i];
            int cellLen = cells.length;

            for (int j = 0; j < cellLen; ++j) {
                ExpandCell cell = cells[j];
                ((CellExpandBlock) this.blockMap.get(cell.getElement())).addSonBox(new ReportExpander.ResultBox(new ExpandCell[]{cell}));
            }
        }

    }

    /**
     * Binds each single cell and then each trailing cell as a one-cell box. The early return comes
     * before the trailing groups, so those are bound only when at least one single cell exists.
     */
    private void bindSingleBlocks() {
        if (this.singleCells.size() < 1) {
            return;
        }
        int size = this.singleCells.size();
        for (int i = 0; i < size; ++i) {
            ExpandCell cell = (ExpandCell) this.singleCells.get(i);
            bindCell(cell);
        }

        bindGroupLists(this.trailingRowGroups);
        bindGroupLists(this.trailingColumnGroups);

    }

    /**
     * A null list, as when there is no cross grid, binds nothing.
     */
    private void bindGroupLists(List groups) {
        if (groups != null) {
            int len = groups.size();
            for (int i = 0; i < len; ++i) {
                List group = (List) groups.get(i);
                int k = group.size();

                for (int j = 0; j < k; ++j) {
                    bindCell((ExpandCell) group.get(j));
                }
            }
        }

    }

    /**
     * The cell's template must be a key of blockMap; a cell bound again keeps only its latest box.
     */
    private void bindCell(ExpandCell cell) {
        ((CellExpandBlock) this.blockMap.get(cell.getElement())).addSonBox(new ReportExpander.ResultBox(new ExpandCell[]{cell}));
    }

    /**
     * 把模版结构中的格子和Block一一对应，创建Block
     */
    private void initBlockMap() {
        // Every template cell from the iterator gets one block, so each result cell can reach a
        // block through its template element.
        this.blockMap = new HashMap();
        Iterator iterator = this.template.cellIterator();
        while (iterator.hasNext()) {
            TemplateCellElement temElement = (TemplateCellElement) iterator.next();
            blockMap.put(temElement, new CellExpandBlock(temElement));
        }

    }

    /**
     * Template column count plus the columns gained by the column header; a 6-column template with
     * an extra count of 4 gives a 10-column grid.
     */
    private int columnCountTotal() {
        int columnCount = this.template.getColumnCount();
        return this.columnHeaderGrid == null ? columnCount : columnCount + this.extraColumnCount();
    }

    /**
     * Columns the first column-header level grew by: the end of its last result cell minus the end
     * of its template cell. A template at column 1 with span 1 whose last copy sits at column 5
     * with span 1 gives 5 + 1 - 1 - 1 = 4.
     */
    private int extraColumnCount() {
        if (this.columnHeaderGrid != null && !this.isEmptyGrid(this.columnHeaderGrid)) {
            ExpandCell lastColumnHeader = this.columnHeaderGrid[0][this.columnHeaderGrid[0].length - 1];
            return lastColumnHeader.getColumn() + lastColumnHeader.getColumnSpan() - lastColumnHeader.getElement().getColumn() - lastColumnHeader.getElement().getColumnSpan();
        } else {
            return 0;
        }
    }

    /**
     * Template row count plus the rows gained by the row header.
     */
    private int rowCountTotal() {
        int rowCount = this.template.getRowCount();
        return this.rowHeaderGrid == null ? rowCount : rowCount + this.extraRowCount();
    }

    /**
     * Rows the first row-header level grew by, worked out like extraColumnCount: a template at row
     * 2 with span 1 whose last copy ends at row 6 with span 1 gives 4.
     */
    private int extraRowCount() {
        if (this.rowHeaderGrid != null && !this.isEmptyGrid(this.rowHeaderGrid)) {
            ExpandCell lastRowHeader = this.rowHeaderGrid[0][this.rowHeaderGrid[0].length - 1];
            return lastRowHeader.getRow() + lastRowHeader.getRowSpan() - lastRowHeader.getElement().getRow() - lastRowHeader.getElement().getRowSpan();
        } else {
            return 0;
        }
    }

    /**
     * Returns the block made by initBlockMap for a template cell, or null when blockMap has none
     * for it.
     */
    private ExpandBlock getBlock(TemplateCellElement cellElement) {
        return (ExpandBlock) this.blockMap.get(cellElement);
    }

    /**
     * Walks a header tree from its root and appends every expanded cell to the group list at its
     * level. Subclasses choose which span moves children to a later level and which slot of the
     * node pair to follow, so the same walk serves both the left and the up tree.
     */
    abstract class GroupExpander {
        GroupExpander() {
        }

        /**
         * Expands the root into one cell per row in list mode (divide mode 1) or one per group in
         * group mode (divide mode 0) and registers them as one batch; any other mode yields no
         * cells. A root that is not a DSColumn with a FunctionGrouper adds nothing. Each root cell
         * is then expanded from level 0.
         */
        public void fillGroups(CellTreeNode rootHeader, List groups) throws Exception {
            Object userObject;
            if ((userObject = rootHeader.getElement().getValue()) instanceof DSColumn) {
                DSColumn col = (DSColumn) userObject;
                if (!(col.getGrouper() instanceof FunctionGrouper)) {
                    return;
                }

                TemplateCellElement cell = rootHeader.getElement();
                int divideMode = ((FunctionGrouper) col.getGrouper()).getDivideMode();
                ReportExpander.ExpandCell[] pathCells = null;
                List derivedCells = new ArrayList();
                int len;
                if (divideMode == 1) {
                    int[] rows = ReportExpander.this.dataModel.getAllListRows(col);
                    len = rows.length;

                    for (int i = 0; i < len; ++i) {
                        derivedCells.add(new ReportExpander.ExpandCell(cell, new int[]{rows[i]}, ReportExpander.this.dataModel.getValue(col, rows[i])));
                    }
                } else if (divideMode == 0) {
                    len = ReportExpander.this.dataModel.getGroupLength(col);
                    for (int i = 0; i < len; ++i) {
                        derivedCells.add(new ReportExpander.ExpandCell(cell, ReportExpander.this.dataModel.getRowsFromGroup(col, i), ReportExpander.this.dataModel.getValueFromGroup(col, i)));
                    }
                }

                pathCells = (ReportExpander.ExpandCell[]) derivedCells.toArray(new ReportExpander.ExpandCell[derivedCells.size()]);
                ReportExpander.this.registerCells(col.getDSName(), TableDataColumn.getColumnName(col.getColumn()), pathCells);
                List pathList = Arrays.asList(pathCells);
                len = pathList.size();

                for (int i = 0; i < len; ++i) {
                    this.expandNode((ReportExpander.ExpandCell) pathList.get(i), groups, 0);
                }

            }
        }

        /**
         * Creates one child per data row, holding that row's value, and links it under parentCell.
         * A child's level is the parent's level plus the parent's span, so a parent at level 0
         * with span 2 puts its children at level 2. These cells are not passed to registerCells.
         */
        private void expandByRows(DSColumn col, int[] rows, TemplateCellElement cell, CellTreeNode node, ReportExpander.ExpandCell parentCell, List groups, int level) throws Exception {
            int len = rows == null ? 0 : rows.length;

            for (int i = 0; i < len; ++i) {
                int index = rows[i];
                ReportExpander.ExpandCell childCell = new ReportExpander.ExpandCell(cell, new int[]{index}, ReportExpander.this.dataModel.getValue(col, index));
                node.linkCells(parentCell, childCell);
                this.expandNode(childCell, groups, this.spanOf(parentCell) + level);
            }

        }

        /**
         * Buckets the rows by group index in the order the groups are first met, takes each
         * group's value from its first row, and creates one child per group. For rows 7, 2 and 9
         * in groups 1, 0 and 1, the children are group 1 with rows [7, 9] and group 0 with row
         * [2]. All children are registered as one batch before any is linked and expanded.
         */
        private void expandByGroups(DSColumn col, int[] rows, TemplateCellElement cell, CellTreeNode node, ReportExpander.ExpandCell parentCell, List groups, int level) throws Exception {
            IntKeyHashMap gidsMap = new IntKeyHashMap();
            IntKeyHashMap gvalueMap = new IntKeyHashMap();
            IntList gidList = new IntList();
            int totalLen = rows == null ? 0 : rows.length;

            for (int i = 0; i < totalLen; ++i) {
                int rIndex = rows[i];
                int gIndex = ReportExpander.this.dataModel.getGroupRow(col, rIndex);
                IntList rowsOfGroup = (IntList) gidsMap.get(gIndex);
                if (rowsOfGroup == null) {
                    gidList.add(gIndex);
                    gvalueMap.put(gIndex, ReportExpander.this.dataModel.getValue(col, rIndex));
                    rowsOfGroup = new IntList();
                    rowsOfGroup.add(rIndex);
                    gidsMap.put(gIndex, rowsOfGroup);
                } else {
                    rowsOfGroup.add(rIndex);
                }
            }

            ReportExpander.ExpandCell[] childCells = new ReportExpander.ExpandCell[gidList.size()];
            int groupCount = gidList.size();

            for (int i = 0; i < groupCount; ++i) {
                childCells[i] = new ReportExpander.ExpandCell(cell, ((IntList) gidsMap.get(gidList.get(i))).toArray(), gvalueMap.get(gidList.get(i)));
            }

            ReportExpander.this.registerCells(col.getDSName(), TableDataColumn.getColumnName(col.getColumn()), childCells);
            int len = childCells.length;

            for (int i = 0; i < len; ++i) {
                ReportExpander.ExpandCell childCell = childCells[i];
                node.linkCells(parentCell, childCell);
                this.expandNode(childCell, groups, this.spanOf(parentCell) + level);
            }
        }

        /**
         * A cross cell gets the rows but a null value, since expandGroupCells computes its value
         * per header pair; any other summary cell aggregates every given row into one value and is
         * registered alone.
         */
        private void expandSummary(DSColumn col, int[] rows, TemplateCellElement cell, CellTreeNode node, ReportExpander.ExpandCell parentCell, List groups, int level) throws Exception {
            ReportExpander.ExpandCell[] pathCells = null;
            ReportExpander.ExpandCell childCell;
            if (ReportExpander.this.hasBothParents(cell)) {
                childCell = new ReportExpander.ExpandCell(cell, rows, null);
                node.linkCells(parentCell, childCell);
            } else {
                DataFunction function = ((SummaryGrouper) col.getGrouper()).getFunction();
                function.reset();
                int len = rows == null ? 0 : rows.length;

                for (int i = 0; i < len; ++i) {
                    function.addData(ReportExpander.this.dataModel.getValue(col, rows[i]));
                }

                childCell = new ReportExpander.ExpandCell(cell, rows, function.getResult());
                pathCells = new ReportExpander.ExpandCell[]{childCell};
                ReportExpander.this.registerCells(col.getDSName(), TableDataColumn.getColumnName(col.getColumn()), pathCells);
                node.linkCells(parentCell, childCell);
            }

            this.expandNode(childCell, groups, this.spanOf(parentCell) + level);
        }

        /**
         * Adds parentCell to its level, then expands each child of its template's tree node.
         * Summary children (direction 2) use the rows shared with the parent, list-mode children
         * use list rows and group-mode children grouped rows; data children with other groupers
         * are skipped. Non-data children become one cell each through createCell. A data child
         * needs a parent whose template value is a DSColumn, since that value is cast for the row
         * lookup.
         */
        private void expandNode(ReportExpander.ExpandCell parentCell, List groups, int level) throws Exception {
            ((List) groups.get(level)).add(parentCell);
            // The node pair for the parent's template must exist; depthOffset selects its left or
            // up node.
            CellTreeNode node = ((CellTreeNode[]) ReportExpander.this.elementNodes.get(parentCell.getElement()))[this.depthOffset()];
            int childLen = node.getChildCount();

            for (int i = 0; i < childLen; ++i) {
                CellTreeNode childNode = node.getChild(i);
                TemplateCellElement cell = childNode.getElement();
                Object object = cell.getValue();
                if (object instanceof DSColumn) {
                    DSColumn col = (DSColumn) object;
                    int direction = cell.getCellExpandAttr().getDirection();
                    if (direction == 2) {
                        int[] sumRows = ReportExpander.this.dataModel.getRows((DSColumn) parentCell.getElementValue(), col, parentCell.getIndexes());
                        this.expandSummary(col, sumRows, cell, childNode, parentCell, groups, level);
                    } else if (col.getGrouper() instanceof FunctionGrouper) {
                        int divideMode = ((FunctionGrouper) col.getGrouper()).getDivideMode();
                        int[] rowArray = null;
                        if (divideMode == 1) {
                            rowArray = ReportExpander.this.dataModel.getListRows((DSColumn) parentCell.getElementValue(), col, parentCell.getIndexes());
                            this.expandByRows(col, rowArray, cell, childNode, parentCell, groups, level);
                        } else if (divideMode == 0) {
                            rowArray = ReportExpander.this.dataModel.getRows((DSColumn) parentCell.getElementValue(), col, parentCell.getIndexes());
                            this.expandByGroups(col, rowArray, cell, childNode, parentCell, groups, level);
                        }
                    }
                } else {
                    ReportExpander.ExpandCell childCell = ReportExpander.this.createCell(cell, object);
                    childNode.linkCells(parentCell, childCell);
                    this.expandNode(childCell, groups, this.spanOf(parentCell) + level);
                }
            }

        }

        /**
         * The span that separates a cell's level from the level of its children.
         */
        protected abstract int spanOf(ReportExpander.ExpandCell expandCell);

        /**
         * Slot of the node pair this expander follows.
         */
        protected abstract int depthOffset();
    }

    /**
     * Expands the left-parent tree (slot 0) for row headers; nested levels are offset by column
     * span.
     */
    class ColumnExpander extends GroupExpander {
        ColumnExpander() {
            super();
        }

        protected int spanOf(ReportExpander.ExpandCell expandCell) {
            return expandCell.getColumnSpan();
        }

        protected int depthOffset() {
            return 0;
        }
    }

    /**
     * Expands the up-parent tree (slot 1) for column headers; nested levels are offset by row
     * span.
     */
    class RowExpander extends GroupExpander {
        RowExpander() {
            super();
        }

        protected int spanOf(ReportExpander.ExpandCell expandCell) {
            return expandCell.getRowSpan();
        }

        protected int depthOffset() {
            return 1;
        }
    }

    /**
     * One result cell: it keeps its template element, the data rows it stands for, its left and up
     * parents, its children and the box it belongs to. Position and span default to the template's
     * until overridden, and spans are stored on first read.
     */
    public class ExpandCell extends AbstractAnalyCellElement implements ResultCellElement, ExpandParent {
        private ReportExpander.ExpandCell leftParent;
        private ReportExpander.ExpandCell upParent;
        private List children;
        /**
         * -1 means the template column or row is used.
         */
        protected int columnOverride = -1;
        protected int rowOverride = -1;
        /**
         * 0 means not set yet; the span getters store the computed span here, so children added
         * after the first read do not change it.
         */
        protected int columnSpanOverride = 0;
        protected int rowSpanOverride = 0;
        /**
         * Data-model row indexes this cell represents; null for cells not built from data rows.
         */
        private int[] indexes;
        private TemplateCellElement element;
        private ReportExpander.ResultBox box;

        public ExpandCell(TemplateCellElement element) {
            this.element = element;
        }

        public ExpandCell(TemplateCellElement element, Object value) {
            this(element, (int[]) null, value);
        }

        public ExpandCell(TemplateCellElement element, int[] indexes, Object value) {
            this.element = element;
            this.indexes = indexes;
            this.setValue(value);
        }

        public TemplateCellElement getElement() {
            return this.element;
        }

        public boolean isElement(TemplateCellElement ele) {
            return this.element == ele;
        }

        /**
         * Requires a left parent and follows the chain to the ancestor that has none; getTopmost
         * does the same upward.
         */
        public ReportExpander.ExpandCell getLeftmost() {
            ReportExpander.ExpandCell cell;
            for (cell = this.leftParent; cell.getLeftParent() != null; cell = cell.getLeftParent()) {
                ;
            }

            return cell;
        }

        public ReportExpander.ExpandCell getTopmost() {
            ReportExpander.ExpandCell cell;
            for (cell = this.upParent; cell.getUpParent() != null; cell = cell.getUpParent()) {
                ;
            }

            return cell;
        }

        /**
         * Compares against the template position, not the cell's position in the result grid.
         */
        public boolean matches(int[] colRow) {
            return colRow[0] == this.element.getColumn() && colRow[1] == this.element.getRow();
        }

        public boolean hasRowOverride() {
            return this.rowOverride > -1;
        }

        public boolean hasColumnOverride() {
            return this.columnOverride > -1;
        }

        public Style getStyle() {
            return this.element.getStyle();
        }

        public Widget getWidget() {
            return this.element.getWidget();
        }

        public Object getValue() {
            return super.getValue();
        }

        public Object getElementValue() {
            return this.element.getValue();
        }

        public void addChild(ReportExpander.ExpandCell child) {
            if (this.children == null) {
                this.children = new ArrayList(1);
            }

            this.children.add(child);
        }

        private void setChildren(ReportExpander.ExpandCell[] children) {
            this.children = Arrays.asList(children);
        }

        public int childCount() {
            return this.children == null ? 0 : this.children.size();
        }

        public ReportExpander.ExpandCell getChild(int index) {
            return this.children == null ? null : (ReportExpander.ExpandCell) this.children.get(index);
        }

        public int[] getIndexes() {
            return this.indexes;
        }

        public void setIndexes(int[] indexes) {
            this.indexes = indexes;
        }

        public ReportExpander.ExpandCell getLeftParent() {
            return this.leftParent;
        }

        public void setLeftParent(ReportExpander.ExpandCell leftParent) {
            this.leftParent = leftParent;
        }

        public ReportExpander.ExpandCell getUpParent() {
            return this.upParent;
        }

        public void setUpParent(ReportExpander.ExpandCell upParent) {
            this.upParent = upParent;
        }

        public int getColumn() {
            return this.columnOverride > -1 ? this.columnOverride : this.element.getColumn();
        }

        public void setColumn(int column) {
            this.columnOverride = column;
        }

        /**
         * Returns a stored span if there is one; for a cell expanding in direction 1 with children
         * it sums their spans, and otherwise it uses the template span. Children spanning 2, 1 and
         * 1 give 4. Either result is stored.
         */
        public int getColumnSpan() {
            if (this.columnSpanOverride > 0) {
                return this.columnSpanOverride;
            } else if (this.children != null && this.element.getCellExpandAttr().getDirection() == 1) {
                int size = this.children.size();

                for (int i = 0; i < size; ++i) {
                    this.columnSpanOverride += ((ReportExpander.ExpandCell) this.children.get(i)).getColumnSpan();
                }

                return this.columnSpanOverride;
            } else {
                return this.columnSpanOverride = this.element.getColumnSpan();
            }
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpanOverride = columnSpan;
        }

        public int getRow() {
            return this.rowOverride > -1 ? this.rowOverride : this.element.getRow();
        }

        public void setRow(int row) {
            this.rowOverride = row;
        }

        /**
         * Row version of getColumnSpan for direction 0: children spanning 1 and 3 give 4.
         */
        public int getRowSpan() {
            if (this.rowSpanOverride > 0) {
                return this.rowSpanOverride;
            } else if (this.children != null && this.element.getCellExpandAttr().getDirection() == 0) {
                int size = this.children.size();

                for (int i = 0; i < size; ++i) {
                    this.rowSpanOverride += ((ReportExpander.ExpandCell) this.children.get(i)).getRowSpan();
                }

                return this.rowSpanOverride;
            } else {
                return this.rowSpanOverride = this.element.getRowSpan();
            }
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpanOverride = rowSpan;
        }

        /**
         * Copies the template, the indexes array reference, the value and the position overrides;
         * parents, children and box are not carried over.
         */
        public ReportExpander.ExpandCell copy() {
            ReportExpander.ExpandCell cell = ReportExpander.this.new ExpandCell(this.element, this.indexes, this.value);
            cell.columnOverride = this.columnOverride;
            cell.rowOverride = this.rowOverride;
            cell.columnSpanOverride = this.columnSpanOverride;
            cell.rowSpanOverride = this.rowSpanOverride;
            return cell;
        }

        public Object clone() throws CloneNotSupportedException {
            return (ReportExpander.ExpandCell) super.clone();
        }

        public AbstractExpandElement getBoxElement() {
            return this.box;
        }

        public void setBox(ReportExpander.ResultBox box) {
            this.box = box;
        }

        /**
         * Result cells have no son cells, so the son-box accessors report none.
         */
        public int getSonBoxCESize() {
            return 0;
        }

        public AnalyCellElement getSonBoxCE(int index) {
            return null;
        }

        public NeighborBox getLeftNE() {
            throw new UnsupportedOperationException();
        }

        public NeighborBox getUpNE() {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the nearest left ancestor holding a DSColumn. A cross cell without a left parent
         * asks the first cross column at the same row offset: if the cross grid starts on row 5
         * and this cell is on row 7, crossGrid[0][2] is asked. That reads rowOverride directly, so
         * both cells need their row set.
         */
        public ExpandParent getLeftPE() {
            if (this.leftParent != null) {
                return this.leftParent.getElementValue() instanceof DSColumn ? this.leftParent : this.leftParent.getLeftPE();
            } else if (ReportExpander.this.hasBothParents(this.element)) {
                return ReportExpander.this.crossGrid[0][this.rowOverride - ReportExpander.this.crossGrid[0][0].rowOverride].getLeftPE();
            } else {
                return null;
            }
        }

        /**
         * Up version of getLeftPE: a cross cell without an up parent asks the first cross row at
         * the same column offset.
         */
        public ExpandParent getUpPE() {
            if (this.upParent != null) {
                return this.upParent.getElementValue() instanceof DSColumn ? this.upParent : this.upParent.getUpPE();
            } else if (ReportExpander.this.hasBothParents(this.element)) {
                return ReportExpander.this.crossGrid[this.columnOverride - ReportExpander.this.crossGrid[0][0].columnOverride][0].getUpPE();
            } else {
                return null;
            }
        }

        /**
         * Reports the template position the cell came from.
         */
        public ColumnRow getColumnRowFrom() {
            return ColumnRow.valueOf(this.element.getColumn(), this.element.getRow());
        }

        public GridElement[] getResultBoxCE() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A run of result cells that belong to one block; constructing it points each cell's box at
     * this box, so a cell put in several boxes keeps the last.
     */
    public class ResultBox extends AbstractExpandElement {
        private ReportExpander.ExpandCell[] cells;

        public ResultBox(ReportExpander.ExpandCell[] cells) {
            this.cells = cells;
            this.linkCells();
        }

        private void linkCells() {
            if (this.cells != null) {
                int len = this.cells.length;

                for (int i = 0; i < len; ++i) {
                    this.cells[i].setBox(this);
                }

            }
        }

        public NeighborBox getLeftNE() {
            throw new UnsupportedOperationException();
        }

        public NeighborBox getUpNE() {
            throw new UnsupportedOperationException();
        }

        public int getBEIndex() {
            throw new UnsupportedOperationException();
        }

        /**
         * The block of the first cell's template; needs blockMap to still exist.
         */
        public ExpandBlock getBEB() {
            return this.cells == null ? null : ReportExpander.this.getBlock(this.cells[0].getElement());
        }

        public Iterator getResultBoxIterator() {
            return this.cells == null ? null : Arrays.asList(this.cells).iterator();
        }

        public int getResultBoxSize() {
            return this.cells == null ? 0 : this.cells.length;
        }
    }

    /**
     * Lets formulas resolve cell references: only ColumnRowRange keys are answered, through
     * resolveRange, while other variables, methods and related-cell requests return null.
     */
    class RangeNameSpace extends AbstractNameSpace {
        public Object getRelateCellElements(ColumnRow columnRow, Calculator baseCalculator) {
            return null;
        }

        public Function getMethod(Object name, Calculator baseCalculator) {
            return null;
        }

        public Object getVariable(Object key, Calculator baseCalculator) {
            return key instanceof ColumnRowRange ? ReportExpander.this.resolveRange((ColumnRowRange) key) : null;
        }
    }
}

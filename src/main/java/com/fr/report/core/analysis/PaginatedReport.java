/*
 * Renders a worksheet template one page at a time instead of computing the whole result report:
 * each page is rebuilt from the template plus only the data rows it shows. SheetPaginator groups
 * the expand cells into row blocks and treats the first block whose cells expand downward from a
 * data column or array formula as the body. Page-break attributes of the other blocks become
 * leading and trailing pages, which together with the body pages give pageCount. PagedPageSet
 * creates the paginator on first use, cuts the columns into paper-width ranges and maps each page
 * index to one built sheet page and one column range. ExportPageSet reuses this with a different
 * DB data model and rebuilds its paginator when an earlier page is requested. Most cell and layout
 * methods of the report throw UnsupportedOperationException, because content exists only in the
 * built pages.
 */
package com.fr.report.core.analysis;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FT;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.data.impl.LayerPageQueryDBDataModel;
import com.fr.page.ClippedECPage;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPage;
import com.fr.print.PrintUtils;
import com.fr.report.PageECReport;
import com.fr.report.PageRWorkSheet;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.WorkSheet;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.ActiveReport;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetUtils;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.CRAddress;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class finds a manner to paginate the table data.
 */
public class PaginatedReport extends ActiveReport {

	/**
	 * Thrown by PaginatorNameSpace.getValueAt when a formula reads a cell while currentRowIndex is
	 * -1, i.e. before any body row of the page exists; copyRows catches it and defers that
	 * element. evaluateValue catches only Exception, so this Error is not absorbed there and
	 * reaches copyRows.
	 */
	private static class UninitializedError extends Error {		
	}
	
    /**
     * A run of template rows whose expand nodes form one group; startRow and endRow are inclusive
     * template row indices, so the block height is endRow - startRow + 1. expandable is set on at
     * most one block, the one repeated once per data row.
     */
    protected static class RowBlock {
        /*
         * The expand cell elements in one row block
         */

        protected AbstractCellExpander.ExpandNode[] blockRows;

        protected int startRow;
        protected int endRow;
        protected boolean expandable;


        /*
         * Constructor
         */
        private RowBlock(AbstractCellExpander.ExpandNode[] blockRows, int startRow, int endRow, boolean expandable) {
            this.blockRows = blockRows;
            this.startRow = startRow;
            this.endRow = endRow;
            this.expandable = expandable;
        }
    }

    // A page cell element that remembers the template element it was created from.
    private static class PageCellElement extends DefaultPageCellElement {
        /**
         * Template cell this page element came from; highlight groups and present settings are
         * read from it after the value has been filled in.
         */
        private TemplateCellElement templateElement;

        public PageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
            super(column, row, columnSpan, rowSpan, value);
        }

        public TemplateCellElement getTemplateElement() {
            return templateElement;
        }

        public void setTemplateElement(TemplateCellElement templateElement) {
            this.templateElement = templateElement;
        }
    }

    // To Paginate the report.
    public class SheetPaginator extends AbstractCellExpander {
        /**
         * Zero-based index of the first data-model row shown on the current page, not a template
         * row; buildPage sets it and PaginatorNameSpace subtracts it to index per-page value
         * lists.
         */
        private int startRow; // the first row of the page
        private int endRow; // the end row of the page
        /**
         * Set in paginate from the data model, or by isExpandingBlock to an FArray length when no
         * data model exists; zero yields no body pages.
         */
        private int dataRowCount; // the total row count of the table data
        private int currentPage;
        private PageECReport pageSheet; /* the current report to build up
                                       * for the current page.
                                       */

        private int pageCount; // the total page count of the report

        /**
         * RowBlocks in the order markBlockExpansion visits the groups; paginate relies on this
         * order to tell blocks before the body from blocks after it.
         */
        protected List blocks = new ArrayList();

        /**
         * Sorted template rows that end a leading page, taken from non-expanding blocks before the
         * body block, or from all blocks if none expands; each entry adds one page ahead of the
         * body pages.
         */
        private Integer[] breakBeforeRows;
        /**
         * Sorted template rows that end a trailing page, taken from non-expanding blocks after the
         * body block; each entry adds one page after the body pages.
         */
        private Integer[] breakAfterRows;

        /**
         * 1-based page number from which the repeated header is placed at the top of the page;
         * computed in paginate, 2 when there is no header range or no leading break.
         */
        private int firstBreakRow = 2;
        /**
         * A page gets the repeated footer while pageCount - currentPage is at least lastBreakRow -
         * 1; computed in paginate, 2 by default, which leaves the last page out.
         */
        private int lastBreakRow = 2;
        private PaginatorNameSpace nameSpace;

        /**
         * Page elements whose formulas read body cells before the body was filled; buildPage
         * evaluates them after all rows are written and sets the list back to null.
         */
        private List deferredElements = null;

        /**
         * Comes from PagedPageSet.isPaged(): true for on-screen paging, false for ExportPageSet;
         * it chooses the DB data model class in createDBDataModel.
         */
        private boolean calculateValues = true;
        /**
         * Printable paper height in FU; buildPage shrinks row heights proportionally when a page
         * is taller.
         */
        private long maxPageHeight;

        /*
         * Constructor
         */
        protected SheetPaginator(WorkSheet sheet, Map parameterMap, boolean calculateValues, long paintHeight) {
            // The name space is pushed onto the inherited calculator so cell references and
            // $$fr_totalRowCount in any formula it evaluates resolve against page values; paginate
            // runs at once, so a new paginator already knows its page count.
            super(sheet, parameterMap);
            this.calculateValues = calculateValues;
            this.maxPageHeight = paintHeight;
            this.nameSpace = new PaginatorNameSpace();
            this.calculator.pushNameSpace(nameSpace);

            paginate();
        }

        /**
         * Finds the blocks and break rows and counts the pages; nothing is rendered here, that
         * happens in buildPage.
         */
        public void paginate() {

            SynchronizedLiveDataModelUtils.put(this);

            SheetUtils.calculateDefaultParent(workSheet);

            initExpandCells();

            buildBlocks();

            // Turns true at the expandable block, so non-expanding blocks before it feed the
            // before-list and those after it feed the after-list.
            boolean includeUnexpanded = false;
            List bbrs = new ArrayList();
            List abrs = new ArrayList();
            RowBlock block;
            for (int i = 0; i < blocks.size(); i++) {
                block = (RowBlock)blocks.get(i);
                if (!block.expandable)
                    if (!includeUnexpanded) {
                        for (int j = 0; j < block.blockRows.length; j++)
                            collectBreakRows(block.blockRows[j], bbrs);
                    } else {
                        for (int j = 0; j < block.blockRows.length; j++)
                            collectBreakRows(block.blockRows[j], abrs);
                    }
                else
                    includeUnexpanded = true;
            }

            // Orders Integers ascending; subtraction is fine because the values are template row
            // indices.
            Comparator comparator = new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Integer) o1).intValue() - ((Integer) o2).intValue();
                }
            };

            breakBeforeRows = (Integer[]) bbrs.toArray(new Integer[0]);
            breakAfterRows = (Integer[]) abrs.toArray(new Integer[0]);

            Arrays.sort(breakBeforeRows, comparator);
            Arrays.sort(breakAfterRows, comparator);

            // Example: breakBeforeRows [1, 5] and a header range starting at row 3: i=0 gives 2
            // but 1 is below 3; i=1 gives 3 and 5 >= 3 stops the loop, so the header repeats from
            // page 3.
            if (repeatHeaderRange != null)
                for (int i = 0; i < breakBeforeRows.length; i++) {
                    firstBreakRow = i + 2;
                    if (breakBeforeRows[i].intValue() >= repeatHeaderRange.getTo() - 1 ||
                        breakBeforeRows[i].intValue() >= repeatHeaderRange.getFrom())
                        break;
                }

            // Scans from the last break backwards. Example: breakAfterRows [10, 20] and a footer
            // starting at row 15: i=1 gives 2 but 21 > 15; i=0 gives 3 and 11 <= 15 stops, so
            // pages with pageCount - currentPage >= 2 get the footer.
            if (repeatFooterRange != null)
                for (int i = breakAfterRows.length - 1; i >= 0; i--) {
                    lastBreakRow = breakAfterRows.length - i + 1;
                    if (breakAfterRows[i].intValue() + 1 <= repeatFooterRange.getFrom() ||
                        breakAfterRows[i].intValue() + 1 <= repeatFooterRange.getTo() - 1)
                        break;
                }

            // Overwrites any count taken from an FArray in isExpandingBlock when a data model
            // exists; a failing query leaves the previous count and is only logged.
            try {
                if (dataModel != null)
                    dataRowCount = dataModel.getRowCount();
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

            // Leading breaks + ceil(dataRowCount / rowsPerPage) + trailing breaks. Example: 2
            // leading breaks, 65 rows at 30 per page gives (65 - 1) / 30 + 1 = 3 body pages, and 1
            // trailing break makes 6 pages.
            pageCount = breakBeforeRows.length + (dataRowCount == 0 ? 0 : (dataRowCount - 1) / PaginatedReport.this.rowsPerPage + 1) + breakAfterRows.length;
            // A template with no data and no breaks still yields one page showing all its rows.
            if (pageCount == 0)
                pageCount = 1;
        }

        /**
         * Walks the node tree with children first and turns each page-break attribute into the
         * last template row of a page: a break before a cell at row 7 yields 6, a break after a
         * cell at row 7 spanning 2 rows yields 8. Duplicate rows are dropped, and when both flags
         * are set only the before-break counts.
         */
        private void collectBreakRows(AbstractCellExpander.ExpandNode node, List rows) {
            if (node.children != null)
                for (int i = 0; i < node.children.size(); i++)
                    collectBreakRows((AbstractCellExpander.ExpandNode)node.children.get(i), rows);

            if (node.element.getCellPageAttr() != null) {
                if (node.element.getCellPageAttr().isPageBeforeRow()) {
                    Integer breakRow = new Integer(node.element.getRow() - 1);
                    if (!rows.contains(breakRow))
                        rows.add(breakRow);
                } else if (node.element.getCellPageAttr().isPageAfterRow()) {
                    Integer breakRow =
                            new Integer(node.element.getRow() + node.element.getRowSpan() - 1);
                    if (!rows.contains(breakRow))
                        rows.add(breakRow);
                }
            }
        }

        /**
         * Builds 1-based sheet page page as a new PageRWorkSheet, or returns null outside
         * 1..pageCount. The steps must stay in this order: reset the name space, choose the
         * data-row window, write all rows, scale heights, then evaluate deferred formulas.
         */
        public ResultECReport buildPage(int page, boolean needDeepCopy) {
            if (page < 1 || page > pageCount)
                return null;

            SynchronizedLiveDataModelUtils.put(this);
            // Clears values and merge cache left by the previous page and sets currentRowIndex to
            // -1, so formulas in rows copied before the body throw UninitializedError and are
            // deferred.
            nameSpace.reset();
            deferredElements = new ArrayList();

            currentPage = page;

            // Leading and trailing pages show no data rows; their rows come only from the template
            // in fillPageRows.
            if (currentPage <= breakBeforeRows.length) {
                startRow = 0;
                endRow = 0;
            } else if (currentPage <= pageCount - breakAfterRows.length) {
                // Example: 2 leading breaks, 30 rows per page, page 4 gives startRow (4 - 2 - 1) *
                // 30 = 30 and endRow 59.
                startRow = (currentPage - breakBeforeRows.length - 1) * PaginatedReport.this.rowsPerPage;
                endRow = startRow + PaginatedReport.this.rowsPerPage - 1;
                // Clips the last body page: with 65 data rows, page 5 gives 60..64 instead of
                // 60..89.
                endRow = Math.min(endRow, dataRowCount - 1);
            } else {
                startRow = 0;
                endRow = 0;
            }

            pageSheet = createPageSheet();
            fillPageRows(dataModel, needDeepCopy);

            if (currentPage > pageCount) {
                return null;
            }

            // Sums heights in FU. Example: rows totalling 1200 against a 1000 limit are each
            // multiplied by 1000 / 1200, about 0.83, truncated to whole FU.
            long realPageHeight = 0l;
            for (int i = 0; i < pageSheet.getRowCount(); i++) {
                realPageHeight += pageSheet.getRowHeight(i).toFU();
            }
            if (realPageHeight > this.maxPageHeight) {
                double ratio = this.maxPageHeight / (double)realPageHeight;
                for (int i = 0; i < pageSheet.getRowCount(); i++) {
                    pageSheet.setRowHeight(i, FU.getInstance((long)(pageSheet.getRowHeight(i).toFU() * ratio)));
                }
            }

            // With -2, getValueAt returns the whole per-page value list of a cell instead of
            // throwing, so deferred formulas such as header totals see every body row on this
            // page.
            nameSpace.currentRowIndex = -2;
            for (int i = 0; i < deferredElements.size(); i++) {
                CellElement ce = (CellElement)deferredElements.get(i);
                ce.setValue(evaluateValue(ce.getValue()));
            }
            deferredElements.clear();
            deferredElements = null;

            return pageSheet;
        }

        /**
         * Column widths are copied from the template here; row heights are set later as each row
         * is written.
         */
        private PageECReport createPageSheet() {
            PageRWorkSheet pageSheet = new PageRWorkSheet();
            pageSheet.setResultWorkBook(PaginatedReport.this.getResultWorkBook());       // InCell formula calculation depends on ResultWorkBook.
            workSheet.copyReadOnlyAttr(pageSheet);
            for (int i = 0; i < workSheet.getColumnCount(); i++)
                pageSheet.setColumnWidth(i, workSheet.getColumnWidth(i));

            return pageSheet;
        }


        /*
         * Query the start row of the expand block
         */
        public int getStartRow() {
            return startRow;
        }

        /*
         * Query the table rows counts for a page
         */
        public int getRowsPerPage() {
            return PaginatedReport.this.rowsPerPage;
        }

        /*
         * Query the current page.
         */
        public int getCurrentPage() {
            return currentPage;
        }

        /**
         * Writes the page in this order: repeated header, leading template rows, body rows,
         * trailing template rows, repeated footer. offset is the next free page row and is
         * returned as the total rows written. duplicated is buildPage's needDeepCopy flag;
         * repeated headers and footers are added only when it is set.
         */
        private int fillPageRows(DataModel dataModel, boolean duplicated) {
            int offset = 0;
            if (duplicated && repeatHeaderRange != null && currentPage >= firstBreakRow)
                offset += countRepeatRows();

            int fromRow, toRow;
            RowBlock bestBlock = null;

            // Keeps the last expandable block; markBlockExpansion marks at most one, so this is
            // the body block or null.
            for (int i = 0; i < blocks.size(); i++) {
                RowBlock block = (RowBlock)blocks.get(i);

                if (block.expandable)
                    bestBlock = block;
            }
            // Leading pages: page 1 runs from row 0 to breakBeforeRows[0], page k from
            // breakBeforeRows[k-2] + 1 to breakBeforeRows[k-1], and the first body page gets the
            // rows up to just above the body block, or all rows when there is no body block.
            if (currentPage <= breakBeforeRows.length + 1) {
                fromRow = (currentPage == 1) ? 0 : breakBeforeRows[currentPage - 2].intValue() + 1;
                if (currentPage == breakBeforeRows.length + 1)
                    toRow = ((bestBlock != null) ? bestBlock.startRow - 1 : workSheet.getRowCount());
                else
                    toRow = breakBeforeRows[currentPage - 1].intValue();

                // When the header range ends at or above fromRow on a page that repeats it,
                // copying starts at the header range end.
                if (repeatHeaderRange != null && currentPage >= firstBreakRow && repeatHeaderRange.getTo() - 1 <= fromRow) {
                    offset += copyRows(repeatHeaderRange.getTo(), toRow, offset);
                } else {
                    offset += copyRows(fromRow, toRow, offset);
                }
            }
            if (bestBlock != null) {
                // Only pages between the leading and trailing pages hold data rows, and each one
                // also gets the template rows just before the body on the first body page via the
                // branch above.
                if (currentPage > breakBeforeRows.length && currentPage <= pageCount - breakAfterRows.length)
                    offset += fillBlockRows(bestBlock.blockRows, offset, bestBlock.startRow, bestBlock.endRow,
                                            dataModel);
                // Trailing part: the last body page also gets the rows after the body block up to
                // the first after-break. Example: pageCount 6, one after-break, page 5 has index 0
                // and copies from bestBlock.endRow + 1 to breakAfterRows[0]; page 6 has index 1
                // and copies from breakAfterRows[0] + 1 to the end.
                if (currentPage <= pageCount)
                    if (currentPage >= pageCount - breakAfterRows.length) {
                        int index = breakAfterRows.length - pageCount + currentPage;
                        fromRow = (currentPage == pageCount - breakAfterRows.length) ?
                                  (bestBlock.endRow + 1) : (breakAfterRows[index - 1].intValue() + 1);
                        if (currentPage == pageCount)
                            toRow = workSheet.getRowCount();
                        else
                            toRow = breakAfterRows[index].intValue();

                        // On pages that will get the repeated footer, the trailing template rows
                        // stop just above the footer range so the footer is not written twice.
                        if (this.repeatFooterRange != null && pageCount - currentPage >= lastBreakRow - 1 &&
                            this.repeatFooterRange.getFrom() <= toRow) {
                            offset += copyRows(fromRow, this.repeatFooterRange.getFrom() - 1, offset);
                        } else {
                            offset += copyRows(fromRow, toRow, offset);
                        }
                    }
            }
            // Appends the footer rows, range end exclusive, below everything written so far.
            if (duplicated) {
                if (this.repeatFooterRange != null && pageCount - currentPage >= lastBreakRow - 1) {
                    offset += copyRows(this.repeatFooterRange.getFrom(), this.repeatFooterRange.getTo() - 1, offset);
                }
            }
            return offset;
        }

        /**
         * Copies the header rows, whose range end is exclusive, to the top of the page and returns
         * how many rows they fill.
         */
        private int countRepeatRows() {
            return copyRows(repeatHeaderRange.getFrom(), repeatHeaderRange.getTo() - 1, 0);
        }

        /*
         * Split the expand cell element into blocks
         */
        private void buildBlocks() {
            // Gathers the expand nodes and passes them to markBlockExpansion, which appends one
            // RowBlock per visited group to blocks.
            List expandCells = new ArrayList();
            collectExpandCells(expandCells);

            markBlockExpansion((AbstractCellExpander.ExpandNode[])expandCells.toArray(
                    new AbstractCellExpander.ExpandNode[expandCells.size()]));
        }


        /*
         * Load the data model of the report
         */
        protected void loadDataModel(String dsName) {
            // Looks up the table data in the template workbook by the data set name of dsColumn,
            // and builds its data model with this paginator's calculator.
            tableData = getSourceTableData(workSheet.getTemplateWorkBook(), this.dsColumn.getDSName());

            dataModel = tableData.createDataModel(calculator);
        }


        /*
         * Save the result expand rows into blocks.
         */
        protected void markBlockExpansion(AbstractCellExpander.ExpandNode[] expandCells) {
            // One visitor instance is used for all groups, so its expanded flag carries from group
            // to group.
            visitExpandGroups(expandCells, new NodeGroupVisitor() {
                private boolean expanded = false;

                public boolean visit(AbstractCellExpander.ExpandNode group, List nodes, int newEndRow) {

                    boolean expandMore = false;
                    // Runs before expanded is updated for this group, so the body group itself is
                    // not reported; later groups holding a DSColumn get an error logged, since
                    // copyRows fills such cells with null through evaluateValue.
                    checkDSColumns(nodes);
                    if (!expanded) {
                        // expanded stays true after the first group with a downward-expanding
                        // node, so only that group's block gets expandMore.
                        expandMore = expanded = hasExpandingBlock((AbstractCellExpander.ExpandNode[])nodes.toArray(
                                new AbstractCellExpander.ExpandNode[0]));
                    }

                    // Logs whether the block starting at 1-based row group.span.top + 1 was
                    // extended.
                    FRContext.getLogger().info((expandMore ? Inter.getLocText("Block_extended") : Inter.getLocText("Block_unextended")) +
                                               (group.span.top + 1) + Inter.getLocText("Row"));

                    blocks.add(new RowBlock((AbstractCellExpander.ExpandNode[])nodes.toArray(new AbstractCellExpander.ExpandNode[0]),
                                            group.span.top, newEndRow, expandMore));
                    return false;
                }

                public void checkDSColumns(List nodes) {
                    AbstractCellExpander.ExpandNode[] expandeDRows = (AbstractCellExpander.ExpandNode[])nodes.toArray(
                            new AbstractCellExpander.ExpandNode[0]);
                    for (int i = 0; i < expandeDRows.length; i++) {
                        if (expanded && expandeDRows[i].element.getValue() instanceof DSColumn) {
                            DSColumn ds = (DSColumn)expandeDRows[i].element.getValue();
                            FRContext.getLogger().error(Inter.getLocText("Multiple-DSColumn") + Inter.getLocText("DS-TableData") + ds.getDSName() + Inter.getLocText("Content-empty"));
                        }
                    }
                }
            });
        }

        /*
         * Whether there is a expandable node in the Cell tree
         */
        private boolean hasExpandingBlock(AbstractCellExpander.ExpandNode[] expandCells) {
            for (int i = 0; i < expandCells.length; i++)
                if (isExpandingBlock(expandCells[i]))
                    return true;

            return false;
        }

        /*
         * Whether the expand cell element expand downwards (direction 0)
         */
        protected boolean isExpandingBlock(AbstractCellExpander.ExpandNode node) {
            // Only direction 0 counts. A DSColumn always expands; a formula expands only if it
            // evaluates to an FArray, whose length then becomes dataRowCount; other values and
            // evaluation errors do not.
            if (node.element.getCellExpandAttr() != null &&
                node.element.getCellExpandAttr().getDirection() == 0) {
                if (node.element.getValue() instanceof DSColumn)
                    return true;

                String formulaStr = null;
                Object cellObject;

                if ((cellObject = node.element.getValue()) instanceof Formula)
                    formulaStr = ((Formula)cellObject).getContent();
                else
                    return false;

                try {
                    // Drops the first character of the formula content before evaluating, as
                    // evaluateValue and resolveValue also do.
                    Object evalValue = calculator.evalValue(formulaStr.substring(1));
                    if (evalValue instanceof FArray) {
                        dataRowCount = ((FArray)evalValue).length();
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    return false;
                }
            }
            return false;
        }

        // Copy the cell elements to the page report.
        private int copyRows(int fromRow, int toRow, int startRow) {
            // Once body rows have been filled (index >= 0), rows copied afterwards, such as
            // trailing rows and the footer, see the whole per-page value lists; at -1 their cell
            // references are deferred.
            if (nameSpace.currentRowIndex >= 0)
                nameSpace.currentRowIndex = -2;
            // Starts at template row 0, not fromRow, so merged cells that begin above fromRow but
            // reach into the range are still found and clipped.
            for (int r = 0; r <= toRow; r++) {
                if (r >= fromRow)
                    pageSheet.setRowHeight(startRow + r - fromRow, workSheet.getRowHeight(r));

                Iterator it = workSheet.getRow(r);
                while (it.hasNext()) {
                    TemplateCellElement elem = (TemplateCellElement)it.next();
                    // Skips cells that end above the copied range.
                    if (elem.getRow() + elem.getRowSpan() - 1 < fromRow)
                        continue;
                    // Example: a cell at row 3 spanning 4 rows with fromRow 5 becomes row 5 with
                    // span 3 + 4 - 5 = 2, written at page row startRow.
                    int newRow = (elem.getRow() < fromRow) ? fromRow : elem.getRow();
                    int newRowSpan = (elem.getRow() < fromRow) ? (elem.getRow() + elem.getRowSpan() - newRow) : elem.getRowSpan();

                    // Clips spans that run below toRow, e.g. row 9 span 3 with toRow 10 becomes
                    // span 2.
                    if (newRow + newRowSpan - 1 > toRow)
                        newRowSpan = toRow - newRow + 1;

                    ResultCellElement newElem = createPageElement(elem, elem.getColumn(),
                            newRow - fromRow + startRow,
                            elem.getColumnSpan(),
                            newRowSpan,
                            elem.getValue());

                    // A formula that reads body values before they exist throws
                    // UninitializedError; the element is still added, with its template value, and
                    // is evaluated at the end of buildPage.
                    try {
                        newElem.setValue(evaluateValue(elem.getValue()));
                    } catch (UninitializedError e) {
                        deferredElements.add(newElem);
                    }
                    pageSheet.addCellElement(newElem);
                }
            }

            // Second pass over the written page rows: highlights, hyperlink parameters and present
            // run after values are set, so they see final values; shrink may then change row
            // heights.
            int pageRows = toRow - fromRow + 1;
            for (int r = 0; r < pageRows; r++) { // present the values
                Iterator cells = pageSheet.getRow(r + startRow);
                while (cells.hasNext()) {
                    PageCellElement cell = (PageCellElement)cells.next();

                    executeHighlights(cell, pageSheet);

                    // action the hyperlink
                    executeHyperlinks(cell, pageSheet);

                    presentValue(cell);
                    adjustRowHeightForShrink(cell, pageSheet);
                }

            }

            return pageRows;
        }

        /*
         * Fill the expand main body cell elements to the page report.
         *
         * rowsCopied are accumulated data rows get filled into
         * the page report.
         */
        private int fillBlockRows(AbstractCellExpander.ExpandNode[] blockRows, int rowsCopied, int startRow, int endRow, DataModel dataModel) {

            // The startRow and endRow parameters are the body block's template rows, while
            // this.startRow and this.endRow are the page's data rows. Each data row i writes one
            // copy of the block. Example: a block of template rows 4..5 and rowsCopied 6 gives
            // pageStart 6 + 3 * 2 = 12 for i = 3.
            int i = 0;
            try {
                for (; i <= this.endRow - this.startRow; i++) {
                    // Stops early when the data model has fewer rows than the window, so i ends as
                    // the number of copies written.
                    if (this.dataModel != null)
                        if (!this.dataModel.hasRow(this.startRow + i))
                            break;

                    int pageStart = i * (endRow - startRow + 1) + rowsCopied; // The start position in the page report.

                    for (int r = startRow; r <= endRow; r++)
                        pageSheet.setRowHeight(r - startRow + pageStart, workSheet.getRowHeight(r));

                    // The absolute data row index; formulas in the block then read values of the
                    // same data row through getValueAt.
                    nameSpace.currentRowIndex = this.startRow + i;
                    // Root nodes may merge; fillBlock passes canMerge on to children only when
                    // their parent merged.
                    for (int b = 0; b < blockRows.length; b++)
                        fillBlock(blockRows[b], startRow, endRow - startRow + 1, i, pageStart, dataModel, true);

                    for (int r = startRow; r <= endRow; r++) { // present the values
                        Iterator cells = pageSheet.getRow(r - startRow + pageStart);
                        while (cells.hasNext()) {
                            PageCellElement cell = (PageCellElement)cells.next();

                            executeHighlights(cell, pageSheet);

                            // action the hyperlink
                            executeHyperlinks(cell, pageSheet);

                            presentValue(cell);
                            adjustRowHeightForShrink(cell, pageSheet);
                        }
                    }
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

            // Rows actually written: copies times block height; after a TableDataException this
            // counts only the copies started before the failure.
            return i * (endRow - startRow + 1);
        }

        private void fillBlock(AbstractCellExpander.ExpandNode rootNode,
                               int startRow, int rowCount, int j, int pageStart, DataModel dataModel, boolean canMerge) {
            // Places the node at the same column and at its offset within the block, shifted to
            // pageStart: template row 5 in a block starting at 4 with pageStart 12 lands on page
            // row 13.
            ColumnRow cr = ColumnRow.valueOf(rootNode.element.getColumn(),
                    pageStart + rootNode.element.getRow() - startRow);

            // Resolved even when the cell is merged below, so addValue records one value per data
            // row and the per-cell lists stay aligned with currentRowIndex - startRow.
            Object value = resolveValue(rootNode, dataModel, nameSpace.currentRowIndex, calculator);

            ResultCellElement cachedElement = null;
            PageCellElement newElement = null;

            cachedElement = (ResultCellElement)nameSpace.elementCache.get(rootNode.columnRow);

            // Merges with the element written for the previous data row when this is not the first
            // copy on the page, the parent also merged, the node divides, it spans the whole block
            // and the value is non-NULL and equal; elementCache is cleared per page, so merges
            // never cross pages.
            if (j != 0 && canMerge && rootNode.divideMode && rootNode.element.getRowSpan() == rowCount
                    && cachedElement != null && value != Primitive.NULL
                    && ComparatorUtils.equals(value, cachedElement.getValue())) {
                // same value as the cached element: extend its row span
                cachedElement.setRowSpan(cachedElement.getRowSpan() + rowCount);
            } else {
                newElement = createPageElement(rootNode.element, cr.getColumn(),
                        cr.getRow(), rootNode.element.getColumnSpan(),
                        rootNode.element.getRowSpan(), value);
                this.pageSheet.addCellElement(newElement);
                nameSpace.elementCache.put(rootNode.columnRow, newElement);
            }


            // A child can merge only if this node merged, so a repeated inner value is not joined
            // across a change in its outer group.
            if (rootNode.children != null)
                for (int i = 0; i < rootNode.children.size(); i++)
                    fillBlock((AbstractCellExpander.ExpandNode)rootNode.children.get(i), startRow, rowCount, j, pageStart, dataModel,
                              newElement == null);
        }


        // Create a cell element of the page report.
        private PageCellElement createPageElement(TemplateCellElement elem,
                                                  int col, int row, int colspan, int rowspan, Object value) {

            // Copies style, GUI and page attributes from the template; the hyperlink group is
            // attached as a clone, and if cloning fails the element has no hyperlink group.
            PageCellElement newElem = new PageCellElement(col, row, colspan, rowspan, value);
            newElem.setTemplateElement(elem);
            newElem.setStyle(elem.getStyle());
            newElem.setCellGUIAttr(elem.getCellGUIAttr());
            newElem.setCellPageAttr(elem.getCellPageAttr());
            try {
                newElem.setNameHyperlinkGroup((elem.getNameHyperlinkGroup() == null)
                        ? null : (NameJavaScriptGroup)elem.getNameHyperlinkGroup().clone());
            } catch (CloneNotSupportedException ignore) {
            }

            return newElem;
        }

        // Evaluate the value when deferred.
        private Object evaluateValue(Object value) {
            // Used for template rows outside the body: formulas are evaluated with the current
            // name space and keep the Formula object if evaluation fails; DSColumn cells become
            // null because no data row applies.
            if (value instanceof Formula) {
                String formulaStr = ((Formula)value).getContent();
                try {
                    value = calculator.evalValue(formulaStr.substring(1));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            } else if (value instanceof DSColumn) {
                value = null;
            }

            return value;
        }

        // Resolve the value of the cell element.
        private Object resolveValue(AbstractCellExpander.ExpandNode rootNode,
                                    DataModel dataModel, int currentRow,
                                    Calculator calculator) {

            // Used for body cells: a DSColumn reads the current data row; a formula is evaluated
            // and, if it yields an FArray, indexed by the absolute data row, e.g. row 31 of a
            // 20-element array gives Primitive.NULL.
            Object value = rootNode.element.getValue();
            if (value instanceof DSColumn) {
                value = getTableValue(dataModel, currentRow, rootNode.resolveColumnIndex(dataModel));
            } else if (value instanceof Formula) {
                String formulastr = ((Formula)value).getContent();
                try {
                    value = calculator.evalValue(formulastr.substring(1));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
                if (value instanceof FArray) {
                    if (((FArray)value).length() > currentRow)
                        value = ((FArray)value).elementAt(currentRow);
                    else
                        value = Primitive.NULL;
                }
            }

            // Recorded for every body cell, including NULL results, so positions in the list match
            // data rows on this page.
            nameSpace.addValue(rootNode.columnRow, value);
            return value;
        }

        private void executeHyperlinks(CellElement cell, Report sheet) {
            // Points the calculator at the page sheet and this cell while formula parameters of
            // each hyperlink are evaluated and stored as formula results; the previous Report
            // attribute is put back afterwards.
            if (cell == null)
                return;

            NameJavaScriptGroup jsg = cell.getNameHyperlinkGroup();
            if (jsg != null) {
                Report currentSheet =
                        (Report)calculator.getAttribute(Report.class);
                calculator.setAttribute(Report.class,
                        sheet);
                calculator.setAttribute(ColumnRow.class
                        , ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
                // before execute, pre-calculate the cell formula
                for (int i = 0; i < jsg.size(); i++) {
                    Parameter[] ps = jsg.getNameHyperlink(i).getJavaScript().getParameters();

                    if (ArrayUtils.isEmpty(ps))
                        continue;
                    for (int k = 0; k < ps.length; k++) {
                        Object obj = ps[k].getValue();
                        if (obj instanceof Formula) {
                            Formula f = (Formula)obj;
                            f.setResult(ScriptUtils.executeNormalFormula(calculator, f, ColumnRow.valueOf(cell.getColumn(), cell.getRow())));
                        }
                    }
                }
                calculator.setAttribute(Report.class,
                        currentSheet);
            }
        }


        private void executeHighlights(PageCellElement pageCellElement, Report sheet) {
            if (pageCellElement == null || sheet == null)
                return;

            // The highlight group comes from the template element, and conditions run with the
            // calculator pointed at the page sheet and this cell; the previous Report attribute is
            // restored.
            HighlightGroup hlg = pageCellElement.getTemplateElement().getHighlightGroup();
            if (hlg != null) {
                Report currentSheet =
                        (Report)calculator.getAttribute(Report.class);
                calculator.setAttribute(Report.class,
                        sheet);
                calculator.setAttribute(ColumnRow.class
                        , ColumnRow.valueOf(pageCellElement.getColumn(), pageCellElement.getRow()));
                hlg.execute(pageCellElement, calculator);
                calculator.setAttribute(Report.class,
                        currentSheet);
            }
        }

        // Present the value of the cell element as you like
        private void presentValue(PageCellElement pageCellElement) {
            // Replaces the raw value with what the template's present setting returns; without
            // one, the value is left as is.
            if (pageCellElement.getTemplateElement().getPresent() != null) {
                Object presentValue =
                        pageCellElement.getTemplateElement().getPresent().present(pageCellElement.getValue(), calculator);

                pageCellElement.setValue(presentValue);
            }
        }

        // Get the table data value.
        private Object getTableValue(DataModel dataModel, int rowIndex, int colIndex) {
            return DataUtils.getTableDataValue(dataModel, rowIndex, colIndex);
        }

        public DataModel createDBDataModel(DBTableData dbTableData, String dsName) {
            // Applies only to the table data this paginator expands. Paged viewing gets a
            // LayerPageQueryDBDataModel built with a separate calculator that holds just the
            // template workbook and the parameter map, plus the page size; export gets a
            // LayerDBDataModel using this paginator's calculator. Other tables use the inherited
            // behaviour.
            if (dbTableData == null) {
                return null;
            }

            if (tableData != null && tableData.equals(dbTableData)) {
                if (calculateValues) {
                    Calculator clr = Calculator.createCalculator();
                    clr.setAttribute(TableDataSource.class, workSheet.getTemplateWorkBook());
                    clr.pushNameSpace(ParameterNameSpace.fromMap(parameterMap));
                    Parameter[] parameters = Calculator.processParameters(clr, dbTableData.getParameters(clr));
                    return new LayerPageQueryDBDataModel(dbTableData.getDatabase(), dsName, dbTableData.getPageQuerySql(), parameters, getRowsPerPage());
                } else {
                    return new LayerDBDataModel(dbTableData.getDatabase(), dsName, dbTableData.getPageQuerySql(),
                            Calculator.processParameters(calculator, dbTableData.getParameters(calculator)));
                }
            } else {
                return super.createDBDataModel(dbTableData, dsName);
            }
        }

        protected void release2() {
            // Clears the name space maps, then releases the table data and data model; a failing
            // data model release is logged, not thrown.
            if (nameSpace != null) {
                nameSpace.clearCaches();
            }
            releaseTableData();

            try {
                if (dataModel != null)
                    dataModel.release();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        /**
         * Resolves cell references during page building from values recorded by resolveValue; what
         * a reference returns depends on currentRowIndex: -1 throws UninitializedError, a data row
         * index gives that row's value, and -2 gives the whole per-page list.
         */
        private class PaginatorNameSpace extends AbstractNameSpace {

            /**
             * Maps a template ColumnRow to an FArray of its values in body-row order for the
             * current page.
             */
            private Map rowValues;
            /**
             * Maps a template ColumnRow to the last page element written for it, for fillBlock's
             * merging.
             */
            private Map elementCache;
            private int currentRowIndex = -1;

            private PaginatorNameSpace() {
                this.rowValues = new HashMap();
                this.elementCache = new HashMap();
            }

            private void reset() {
                this.currentRowIndex = -1;
                this.rowValues.clear();
                this.elementCache.clear();
            }

            private void addValue(ColumnRow cr, Object value) {
                // Creates the list on the first value for a cell and appends afterwards, so entry
                // k belongs to data row startRow + k.
                FArray values = (FArray)rowValues.get(cr);

                if (values == null) {
                    values = new FArray();
                    rowValues.put(cr, values);
                }

                values.add(value);
            }

            private Object getValueAt(ColumnRow cr) {
                // Example: startRow 30, currentRowIndex 32 returns element 2 of the list, or null
                // if fewer values were recorded; negative indexes other than -1 return the whole
                // FArray.
                if (currentRowIndex == -1)
                    throw new UninitializedError();
                FArray cv = (FArray)rowValues.get(cr);

                if (cv == null || cv.length() == 0)
                    return null;

                if (currentRowIndex - startRow >= 0) {
                    if (cv.length() > currentRowIndex - startRow)
                        return cv.elementAt(currentRowIndex - startRow);
                    else
                        return null;
                }
                return cv;
            }

            public Object getVariable(Object symbol, Calculator calculator) {

                Object ob = null;
                // $$fr_totalRowCount, compared ignoring case, gives dataRowCount; a single-cell
                // range is narrowed to its target ColumnRow; a CRAddress gives currentRowIndex +
                // 1. Only ColumnRow symbols are looked up in rowValues; anything else returns
                // null.
                if (symbol instanceof String &&
                        "$$fr_totalRowCount".equalsIgnoreCase(
                                (String)symbol))
                    return new Integer(dataRowCount);
                else if (symbol instanceof ColumnRowRange) {
                    if (((ColumnRowRange)symbol).getTo() == null) {
                        ColumnRowLiteral from = ((ColumnRowRange)symbol).getFrom();
                        symbol = (from == null) ? null : from.getTargetColumnRow();
                    }
                } else if (symbol instanceof CRAddress) {
                    ob = new Integer(currentRowIndex + 1);
                }

                if (symbol instanceof ColumnRow) {
                    ob = getValueAt((ColumnRow)symbol);
                }

                if (ob != null)
                    return ob;
                else
                    return null;

            }

            protected void clearCaches() {
                if (rowValues != null) {
                    rowValues.clear();
                }
                if (elementCache != null) {
                    elementCache.clear();
                }
            }
        }
    }

	public TableDataSource getTableDataSource() {
		return null;
	}

	/**
	 * Page set for export: non-paged data model and deep-copied pages, with pages expected in
	 * ascending order.
	 */
	private class ExportPageSet extends PagedPageSet{

        /**
         * Last index served; lower indexes force a rebuild.
         */
        private int lastPageIndex = -1;

		ExportPageSet(PaperSetting ps, boolean needDeepCopy) {
			super(ps);
            exporting = needDeepCopy;
		}

		protected boolean isPaged(){
			return false;
		}

		public ReportPage getPage(int index) {
            if (index < 0) {
                return null;
            }
            // An earlier page triggers a full rebuild of the paginator, then the same index is
            // served from the fresh paginator.
            if (index < lastPageIndex) {
            	this.rebuildPaginator();
                lastPageIndex = -1;
                return getPage(index);
            }
            lastPageIndex = index;
			return super.getPage(index);
        }


		public PageSet traverse4Export()
		{
			return this;
		}

        /**
         * Releases only this set's paginator, not the export sets registered on it.
         */
        public void release() {
            if (paginator != null) {
                paginator.release2();
                paginator = null;
            }
        }

	}


    /**
     * Page set over the paginated report. Pages are built lazily and only the current sheet page
     * is kept, so visiting pages in order avoids rebuilding.
     */
    public class PagedPageSet extends PageSet {
         /**
          * Total pages: sheet pages times column ranges.
          */
         private IntValue pageCounter;
         /**
          * Zero-based index of the sheet page held in currentSheet, -1 when none is held.
          */
         private int currentPageIndex = -1;
         private ResultECReport currentSheet = null;
         protected SheetPaginator paginator = null;

         protected boolean exporting = true;
         private List exportPages = new ArrayList(2);
         private PaperSetting ps;
         /**
          * Column ranges, each as an FT whose to is exclusive, that fit the paper width.
          */
         private List pageColumnRanges = new ArrayList();
         private long paintHeight;

         private PagedPageSet(PaperSetting pagesetTmp) {
             this.ps = pagesetTmp;
         }

         /**
          * Packs columns greedily into paper-width ranges. Example: widths 40, 40, 40 on width 100
          * give FT(0, 2) then FT(2, 3), since the running sum 120 exceeds 100 at column 2 and
          * restarts at 40.
          */
         private void initPages() {
             UNIT[] width_height = PrintUtils.getPaperPaintWidthAndHeight(ps,
                     ReportUtils.getReportSettings(packee));
             long paperWidth = width_height[0].toFU();
             paintHeight = width_height[1].toFU();

             DynamicUnitList widths = ReportHelper.getColumnWidthList(packee);
             long tmpWidth = 0l;
             FT ft = new FT(0, 1);
             pageColumnRanges.add(ft);
             int colLength = packee.getColumnCount();
             for (int i = 0; i < colLength; i++) {
                 tmpWidth += widths.get(i).toFU();
                 if (tmpWidth > paperWidth) {
                     ft = new FT(i, i + 1);
                     pageColumnRanges.add(ft);
                     tmpWidth = widths.get(i).toFU();
                 } else {
                     ft.setTo(i + 1);
                 }
             }
             // The paginator gets the paper paint height so buildPage can shrink rows to fit.
             paginator = new SheetPaginator(packee, parameterMap, isPaged(), paintHeight);
             pageCounter = new IntValue(paginator.pageCount * pageColumnRanges.size());
         }

        protected boolean isPaged(){
            return true;
        }

         /**
          * index is 0-based. Example: 3 column ranges, index 4 gives page 5, sheet page index 1
          * (built with buildPage(2)) and column range 1.
          */
         public ReportPage getPage(int index) {
             int page = index + 1;
             ReportPage rp = null;

             if (paginator == null) {
                 initPages();
             }

             if (isPageOutOfRange(page))
                 return null;
             int pageSheetIndex = (page - 1) / pageColumnRanges.size();
             // Consecutive column slices of the same sheet page reuse currentSheet instead of
             // building it again.
             if (pageSheetIndex != currentPageIndex) {
                 buildSheetPage(pageSheetIndex + 1);
             }
             currentPageIndex = pageSheetIndex;
             // A sheet page number beyond the paginator's count makes buildPage return null, which
             // yields no page here.
             if (currentSheet == null)
                 return null;

             int h = 1;
             int relativeIndex = (page - 1) % pageColumnRanges.size();
             ClippedECPage cp = new ClippedECPage(currentSheet,
                                                  currentSheet,
                                                  pageCounter.getValue(),
                                                  ps,
                                                  new FT[] {
                                                  new FT(0, currentSheet.getRowCount())
                                                  },
                                                  new FT[] {
                                                  (FT)pageColumnRanges.get(relativeIndex)
                                                  },
                                                  relativeIndex, currentPageIndex);
             rp = new ReportPage(currentSheet, h, 0, 0);
             rp.addClippedPage(cp);
             rp.setCurrentPageNumber(page);
             return rp;
         }

         public boolean isSizePredictable() {
             return true;
         }

         /**
          * Asking for the size creates the paginator, which runs the pagination.
          */
         public int size() {
             if (paginator == null) {
                 initPages();
             }
             return pageCounter.getValue();
         }

         public boolean isPageCached() {
             return false;
         }

         public PageSet traverse4Export() {
             return createExportPageSet(true);
         }

         /**
          * Each export set is remembered so release can free its paginator too.
          */
         public PageSet createExportPageSet(boolean needDeepCopy) {
             ExportPageSet eps = new ExportPageSet(this.ps, needDeepCopy);
             exportPages.add(eps);
             return eps;
         }

         private boolean isPageOutOfRange(int page) {
             return page < 1 || page > pageCounter.getValue();
         }

         /**
          * Uses this set's release, so for an ExportPageSet only its own paginator is freed; the
          * cached sheet page is dropped and column ranges and paint height from initPages are
          * kept.
          */
         protected void rebuildPaginator() {
             release();
             paginator = new SheetPaginator(packee, parameterMap, isPaged(), paintHeight);
             pageCounter = new IntValue(paginator.pageCount * pageColumnRanges.size());

             currentPageIndex = -1;
             currentSheet = null;
         }

         private void buildSheetPage(int pageSheetIndex) {
             // exporting is passed as needDeepCopy, which decides whether headers and footers are
             // repeated.
             currentSheet = paginator.buildPage(pageSheetIndex, exporting);
         }


         /**
          * Frees this set's paginator and then every export set created from it.
          */
         public void release() {
             if (paginator != null) {
                 paginator.release2();
                 paginator = null;
             }
             for (int i = 0; i < exportPages.size(); i++) {
                 PageSet pageSet = (PageSet)exportPages.get(i);
                 pageSet.release();
             }
         }
    }

    public PaginatedReport(WorkSheet packee, Map parameterMap,
    		int rowsPerPage) {
        super(packee);

        this.parameterMap = parameterMap;
        // Caps the page size at 500 rows; the constructor always sets this field, so the default
        // of 30 is replaced.
        this.rowsPerPage = Math.min(500, rowsPerPage);
    }

    private Map parameterMap;


    private int rowsPerPage = 30;

    /**
     * No pages are built here; PagedPageSet paginates on its first size or getPage call.
     */
    public PageSet generateReportPageSet(PaperSetting ps) {
        FRContext.getLogger().info(ALERT_INFO);
        return new PagedPageSet(ps);
    }

    /**
     * Cell access and editing are unsupported on the report itself because cells exist only inside
     * the pages built by SheetPaginator.
     */
    public CellElement getCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(ResultCellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    public void addCellElement(ResultCellElement cellElement, boolean modifySpan) {
        throw new UnsupportedOperationException();
    }
    public void addFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        throw new UnsupportedOperationException();
    }

    public Iterator cellIterator() {
        throw new UnsupportedOperationException();
    }

    public Iterator floatIterator() {
        throw new UnsupportedOperationException();
    }

    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException();
    }

    public void recalculate(Report report, Map userParameterMap) {
        throw new UnsupportedOperationException();
    }

    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException();
    }

    public ResultCellElement removeResultCellElement(int column, int row) {
        throw new UnsupportedOperationException();
    }

    public boolean isElementCaseReport(){
    	return true;
    }


    public void shrinkTOFitRowHeightForCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void shrinkTOFitColumnWidthForCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Row heights and column widths are built through ReportHelper rather than from stored cells.
     */
    public com.fr.base.DynamicUnitList getRowHeightList_DEC() {
        return ReportHelper.createRowHeightList(this);
    }

    public com.fr.base.DynamicUnitList getColumnWidthList_DEC() {
        return ReportHelper.createColumnWidthList(this);
    }

    public void setCellValue(int column, int row, Object value) {
        throw new UnsupportedOperationException();
    }


	public void readXML(XMLableReader xmlableReader) {
		throw new UnsupportedOperationException();
	}

	public void removeAllCellElements() {
		throw new UnsupportedOperationException();
	}

	public void removeAllFloatElements() {
		throw new UnsupportedOperationException();
	}

	public FloatElement removeFloatElement(String floatName) {
		throw new UnsupportedOperationException();
	}

	public void sendFloatElementBackward(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	public void sendFloatElementToBack(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	public void writeXML(XMLPrintWriter xmlPrintWriter) {
		throw new UnsupportedOperationException();
	}

	public void insertColumn(int column) {
		throw new UnsupportedOperationException();
	}

	public void insertRow(int row) {
		throw new UnsupportedOperationException();
	}

	public Iterator getColumn(int column) {
		throw new UnsupportedOperationException();
	}

	public int getColumnCount() {
		throw new UnsupportedOperationException();
	}

	public Iterator intersect(int column1, int row1, int column2, int row2) {
		throw new UnsupportedOperationException();
	}

	public void merge(int column1, int row1, int column2, int row2) {
		throw new UnsupportedOperationException();
	}

	public boolean removeCellElement(ResultCellElement cellElement) {
		throw new UnsupportedOperationException();
	}

	public CellElement removeCellElement(int column, int row) {
		throw new UnsupportedOperationException();
	}

	public void removeColumn(int column) {
		throw new UnsupportedOperationException();
	}

	public boolean removeFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}

	public FloatElement getFloatElement(String floatName) {
		throw new UnsupportedOperationException();
	}

	public ResultCellElement getResultCellElement(int column, int row) {
		throw new UnsupportedOperationException();
	}

	public Object getCellValue(int column, int row) {
		throw new UnsupportedOperationException();
	}

	public Iterator getRow(int row) {
		throw new UnsupportedOperationException();
	}

	public int getRowCount() {
		throw new UnsupportedOperationException();
	}

}

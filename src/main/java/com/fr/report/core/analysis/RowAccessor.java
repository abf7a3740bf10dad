package com.fr.report.core.analysis;

/**
 * Cell accessor for the row direction: it reads and writes row index, row span, row splitting and
 * the next row cell.
 */
public class RowAccessor extends CellAccessor {

    protected boolean isSplittable(CellExpander.ExpandCell ce) {
        return ce.isRowSplittable();
    }

    protected void setRowIndex(CellExpander.ExpandCell ce, int rowIndex) {
        ce.setRow(rowIndex);
    }

    protected int getRowIndex(CellExpander.ExpandCell ce) {
        return ce.getRow();
    }

    protected int getRowSpanOf(CellExpander.ExpandCell ce) {
        return ce.getRowSpan();
    }

    protected CellExpander.ExpandCell nextCell(CellExpander.ExpandCell ce) {
        return ce.getNextRowCell();
    }

}

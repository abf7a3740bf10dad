package com.fr.report.core.analysis;

/**
 * Row-axis bindings for the span layout, the twin of ColumnFieldAccessor: the root is the left
 * parent, and cells with a row override are left out.
 */
public class RowAccessor extends SpanLayoutBase {

    protected boolean isSkipped(ReportExpander.ExpandCell ce) {
        return ce.hasRowOverride();
    }

    protected void layoutCell(ReportExpander.ExpandCell ce, int rowIndex) {
        ce.setRow(rowIndex);
    }

    protected int computeStart(ReportExpander.ExpandCell ce) {
        return ce.getRow();
    }

    protected int getSpanLength(ReportExpander.ExpandCell ce) {
        return ce.getRowSpan();
    }

    protected ReportExpander.ExpandCell findRoot(ReportExpander.ExpandCell ce) {
        return ce.getLeftParent();
    }

}

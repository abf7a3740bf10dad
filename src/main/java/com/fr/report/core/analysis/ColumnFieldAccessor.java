/*
 * Column version of SpanLayoutBase. It reads and sets an ExpandCell's column and column span,
 * skips cells that carry a column override, and uses the up parent as the root.
 */
package com.fr.report.core.analysis;

public class ColumnFieldAccessor extends SpanLayoutBase {
    protected boolean isSkipped(ReportExpander.ExpandCell rn) {
        return rn.hasColumnOverride();
    }

    protected void layoutCell(ReportExpander.ExpandCell rn, int index) {
        rn.setColumn(index);
    }

    protected int computeStart(ReportExpander.ExpandCell rn) {
        return rn.getColumn();
    }

    protected int getSpanLength(ReportExpander.ExpandCell rn) {
        return rn.getColumnSpan();
    }

    protected ReportExpander.ExpandCell findRoot(ReportExpander.ExpandCell rn) {
        return rn.getUpParent();
    }
}

/*
 * A BasicCellElement that also carries an int array, exposed as its spans.
 */
package com.fr.report.core.analysis;

public class IntArrayCellElement extends BasicCellElement implements SpanAwareElement {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so the spans are not kept when the cell is serialized. getSpans returns this
     * array itself, not a copy.
     */
    transient int[] indexes;

    IntArrayCellElement(int[] indexes, Object v, CrossExpandCell box) {
        super(v, box);
        this.indexes = indexes;
    }

    @Override
    public int[] getSpans() {
        return indexes;
    }

    @Override
    public void setSpans(int[] spans) {
        this.indexes = spans;
    }
}

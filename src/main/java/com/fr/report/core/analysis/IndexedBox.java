/*
 * Element view that carries an int array returned as its spans; the array is stored by reference
 * and, being transient, is not serialized.
 */
package com.fr.report.core.analysis;

public class IndexedBox extends ExpandElementView implements SpanAwareElement {

    private static final long serialVersionUID = 1L;

    transient int[] indexes;

    IndexedBox(int[] indexes, Object value, CrossExpandCell pos) {
        super(value, pos);
        this.indexes = indexes;
    }

    public int[] getSpans() {
        return this.indexes;
    }

    public void setSpans(int[] indexes) {
        this.indexes = indexes;
    }

}

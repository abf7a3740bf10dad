/*
 * Result cell that carries an int array of spans alongside its value and parent box.
 */
package com.fr.report.core.analysis;

public class SpanArrayElement extends ExpandResultCell implements SpanAwareElement {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so default serialization does not write the spans.
     */
    transient int[] spans;

    SpanArrayElement(int[] _spans, Object v, CrossExpandCell _parentBox) {
        super(v, _parentBox);
        spans = _spans;
    }

    public int[] getSpans() {
        return spans;
    }

    public void setSpans(int[] s) {
        spans = s;
    }

}

/*
 * A CrossExpandCell, built from the given left and up parents, whose value nodes are
 * SpanArrayElement instances.
 */
package com.fr.report.core.analysis;

public class ReverseCellBox extends CrossExpandCell {
    ReverseCellBox(ExpandParent leftParent, ExpandParent upParent) {
        super(leftParent, upParent);
    }

    @Override
    protected SpanAwareElement createValueNode(int[] indexes, Object v, CrossExpandCell box) {
        return new SpanArrayElement(indexes, v, box);
    }
}

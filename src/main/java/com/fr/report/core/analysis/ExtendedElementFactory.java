/*
 * Element factory that produces AnalysisPosition boxes, PolyCellElement cells, and IntArrayElement
 * cells for indexed values, in place of the classes DefaultElementFactory builds.
 */
package com.fr.report.core.analysis;

public class ExtendedElementFactory extends ElementFactory {
    public CrossExpandCell createPosition(ExpandParent parentBox, ExpandParent pe1) {
        return new AnalysisPosition(parentBox, pe1);
    }

    public GridElement createElement(Object v, CrossExpandCell box) {
        return new PolyCellElement(v, box);
    }

    public SpanAwareElement createIndexedElement(int[] indexes, Object v, CrossExpandCell box) {
        return new IntArrayElement(indexes, v, box);
    }
}

/*
 * Element factory that produces PolyPosition boxes, BasicCellElement cells, and
 * IntArrayCellElement cells for indexed values. ExtendedElementFactory implements the same three
 * methods with other classes.
 */
package com.fr.report.core.analysis;

public class DefaultElementFactory extends ElementFactory {
    public CrossExpandCell createPosition(ExpandParent parent, ExpandParent pe1) {
        return new PolyPosition(parent, pe1);
    }

    public GridElement createElement(Object v, CrossExpandCell box) {
        return new BasicCellElement(v, box);
    }

    public SpanAwareElement createIndexedElement(int[] indexes, Object v, CrossExpandCell box) {
        return new IntArrayCellElement(indexes, v, box);
    }
}

/*
 * Supplies the concrete types for the expand matrix: ReverseCellBox for positions,
 * ExpandResultCell for plain cells and SpanArrayElement for cells carrying span arrays. Each
 * method only constructs a new object from its arguments.
 */
package com.fr.report.core.analysis;

/**
 * 创建展开矩阵相关元素的工厂.
 */
public class ElementFactory2 extends ElementFactory{

                        
    /**
     * 创建矩阵中的位置节点.
     */
    public CrossExpandCell createPosition(
                        ExpandParent wp, ExpandParent pe) {
        return new ReverseCellBox(wp, pe);
    }
    
    /**
     * 创建矩阵格子对象.
     */
    public GridElement createElement(Object value, CrossExpandCell pe) {
        return new ExpandResultCell(value, pe);
    }
    
    /**
     * 创建存有跨度信息的矩阵格子对象.
     */
    public SpanAwareElement createIndexedElement(
                        int[] idx, Object value, CrossExpandCell pe) {
        return new SpanArrayElement(idx, value, pe);
    }
}

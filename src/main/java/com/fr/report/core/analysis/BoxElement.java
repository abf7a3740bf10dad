/*
 * Box node for one TemplateCellElement that owns an array of CrossExpandCell sons and back-links
 * each son to itself through boxElement. It exposes the template cell's position, value and expand
 * direction, and for the ad hoc cell subclasses it exposes their column name or index string. Any
 * other element type yields null from those ad hoc getters.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.report.cell.ADHOCCalCellElement;
import com.fr.report.cell.ADHOCCellElement;
import com.fr.report.cell.ADHOCFilterAndGroupCellElement;
import com.fr.report.cell.ADHOCFilterAndGroupResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * Box node for one template cell, holding its son boxes; every son added here gets this box as its
 * boxElement.
 */
public class BoxElement extends ExpandBlock {

    /**
     * Null until sons are given or added. getSons and getSonBoxElement both return this same array
     * rather than a copy.
     */
    CrossExpandCell[] children;
    TemplateCellElement element;

    /**
     * Assigns boxElement on each child before storing the array; a null _children array throws
     * here.
     */
    BoxElement(CrossExpandCell[] _children, TemplateCellElement _element) {
        int size = _children.length;
        for (int i = 0; i < size; i++) {
            _children[i].boxElement = this;
        }

        setSonBoxElements(_children);
        element = _element;
    }

    /**
     * Each call grows the array by exactly one slot and copies the old entries, so adding n sons
     * one at a time costs O(n²) copies. With 2 sons, a third produces a new length-3 array with
     * seb at index 2. A null son is ignored.
     */
    void addSonBoxElement(CrossExpandCell seb) {
        if (seb == null) return;

        if (children == null) children = new CrossExpandCell[1];
        else {
            CrossExpandCell[] tmp = children;

            children = new CrossExpandCell[tmp.length + 1];
            System.arraycopy(tmp, 0, children, 0, tmp.length);
        }

        children[children.length - 1] = seb;
        seb.boxElement = this;
    }

    /**
     * A new ColumnRow is built on each call from the template cell's column and row.
     */
    ColumnRow getColumnRow() {
        return ColumnRow.valueOf(element.getColumn(), element.getRow());
    }

    CrossExpandCell[] getSons() {
        return children;
    }

    /**
     * Stores the array as given, without setting boxElement on its entries.
     */
    void setSonBoxElements(CrossExpandCell[] _children) {
        children = _children;
    }

    /**
     * The son count prints as 0 when children is null.
     */
    public String toString() {
        return new StringBuffer()
                .append("BEB[").append(getColumnRow()).append(":")
                .append(children == null ? 0 : children.length)
                .append("]")
                .toString();
    }

    public AbstractExpandElement[] getSonBoxElement() {
        return children;
    }

    public int getColumnIndex() {
        return element.getColumn();
    }

    public int getRowIndex() {
        return element.getRow();
    }

    /**
     * Returns direction 2 when the template cell has no expand attribute; otherwise it returns the
     * attribute's own direction.
     */
    protected int getExpandDirection() {
        CellExpandAttr cea = element.getCellExpandAttr();
        if (cea == null) {
            return 2;
        } else {
            return cea.getDirection();
        }
    }

    /**
     * Unlike getColumnIndex, getRowIndex and getCellExpandAttr, this getter tolerates a null
     * element.
     */
    public Object getCellValue() {
        if (element != null) {
            return element.getValue();
        } else {
            return null;
        }
    }

    public String getColName4ADHOC() {
        if (element instanceof ADHOCCalCellElement) {
            return ((ADHOCCalCellElement) element).getColName();   // 返回列名
        } else {
            return null;
        }
    }

    public String getColIndex4ADHOC() {
        if (element instanceof ADHOCCellElement) {
            return ((ADHOCCellElement) element).getCellIndex();   // 返回列索引
        } else {
            return null;
        }
    }

    //分组模版
    public String getColName4ADHOCGroup() {
        // Only ADHOCFilterAndGroupCellElement answers; every other element type, including the
        // group result type, gives null.
        if (element instanceof ADHOCFilterAndGroupCellElement) {
            return ((ADHOCFilterAndGroupCellElement) element).getCellIndex();   // 返回列索引
        } else {
            return null;
        }
    }

    //分组结果
    public String getColName4ADHOCGroupResult() {
        if (element instanceof ADHOCFilterAndGroupResultCellElement) {
            return ((ADHOCFilterAndGroupResultCellElement) element).getCellIndex();   // 返回列索引
        } else {
            return null;
        }
    }


    /**
     * Requires a non-null element, unlike getCellValue.
     */
    public CellExpandAttr getCellExpandAttr() {
        return element.getCellExpandAttr();
    }

}

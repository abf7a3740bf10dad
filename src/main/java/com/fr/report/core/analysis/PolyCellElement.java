/*
 * Form cell element placed on the result grid. It keeps its value directly and delegates
 * placement, index and parent lookups to a CellPosition built from the owning cross cell. It
 * always reports itself as merged and visible, and it counts as its own single result box.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.report.cell.AbstractFormCellElement;

public class PolyCellElement extends AbstractFormCellElement implements GridElement {

    private static final long serialVersionUID = 1L;

    /**
     * Created in the constructor, so it is never null; lightClone replaces it with a copy in the
     * clone.
     */
    private CellPosition info;

    PolyCellElement(Object value, CrossExpandCell pos) {
        this.value = value;
        info = new CellPosition(pos);
    }

    public CrossExpandCell getParentBox() {
        return info.getPosition();
    }

    public void setParentBox(CrossExpandCell pos) {
        info.setPosition(pos);
    }

    public ExpandParent getLeftPE() {
        return this.info.getLeftPE();
    }

    public ExpandParent getUpPE() {
        return this.info.getUpPE();
    }

    public ColumnRow getColumnRowFrom() {
        return this.info.getColumnRowFrom();
    }

    public GridElement[] getResultBoxCE() {
        return new GridElement[]{this};
    }

    public int getColumn() {
        return info.getColumn();
    }

    public void setColumn(int c) {
        info.setColumn(c);
    }

    public int getColumnSpan() {
        return info.getColumnSpan();
    }

    public void setColumnSpan(int spans) {
        info.setColumnSpan(spans);
    }

    public int getRow() {
        return info.getRow();
    }

    public void setRow(int r) {
        info.setRow(r);
    }

    public int getRowSpan() {
        return info.getRowSpan();
    }

    public void setRowSpan(int spans) {
        info.setRowSpan(spans);
    }

    public void setIndex(int rs) {
        info.setBEIndex(rs);
    }

    public int getIndex() {
        return info.getBEIndex();
    }

    /**
     * Returns the template cell's value from the owning cross cell, not the value passed to the
     * constructor.
     */
    public Object getValue2() {
        return info.getValue3();
    }

    public boolean isMerged() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * Prints the origin column-row and the hash code, e.g. CE:A1<12345>.
     */
    public String toString() {
        return new StringBuffer()
                .append("CE:")
                .append(getColumnRowFrom())
                .append("<").append(hashCode()).append(">")
                .toString();
    }

    /**
     * Shallow-clones the element but gives the copy its own CellPosition, so row, column and spans
     * set on one do not change the other; the cross cell reference stays shared.
     */
    public Object lightClone() throws CloneNotSupportedException {
        PolyCellElement polyCE = (PolyCellElement) super.clone();
        polyCE.info = (CellPosition) info.clone();
        return polyCE;
    }
    
    /**
     * True for the same object, or for any ExpandElementView whose hash code matches this
     * element's hash code.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpandElementView)) {
            return false;
        }
        ExpandElementView eev = (ExpandElementView) obj;
        return eev.hashCode() == hashCode();
    }
}

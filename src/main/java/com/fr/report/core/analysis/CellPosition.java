/*
 * Holds the computed grid placement of one result element (column, row and both spans) plus an
 * index, and forwards parent, origin and template value lookups to the cross cell it belongs to.
 * Cloning is shallow through Object.clone, so a clone shares the same position reference.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.FCloneable;

public class CellPosition implements FCloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Column and row start at -1 until they are set, and spans start at 1, so an unplaced element
     * covers one cell.
     */
    protected int column = -1, row = -1, columnSpan = 1, rowSpan = 1;

    /**
     * Transient, so it is left out of serialization; the forwarding getters need it to be
     * non-null.
     */
    transient CrossExpandCell position;

    int beIndex;

    CellPosition(CrossExpandCell position) {
        this.position = position;
    }

    public CrossExpandCell getPosition() {
        return position;
    }

    public void setPosition(CrossExpandCell position) {
        this.position = position;
    }

    public ExpandParent getLeftPE() {
        return position.getLeftPE();
    }

    public ExpandParent getUpPE() {
        return position.getUpPE();
    }

    public ColumnRow getColumnRowFrom() {
        return position.getColumnRowFrom();
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int c) {
        this.column = c;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int spans) {
        this.columnSpan = spans;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int r) {
        this.row = r;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int spans) {
        this.rowSpan = spans;
    }

    public void setBEIndex(int i) {
        beIndex = i;
    }

    public int getBEIndex() {
        return beIndex;
    }

    /**
     * Reads the template cell's value through the position, not any value held by the element
     * itself.
     */
    public Object getValue3() {
        return position.getCellElement().getValue();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}

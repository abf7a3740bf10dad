/*
 * A cell in an expanded result grid that keeps its own value and hands its position, spans, parent
 * box, neighbour parents and index to a CellPosition. It also keeps a son list that is created on
 * first use. getLeftNE and getUpNE cast the parent elements to NeighborBox, and the cell always
 * reports itself merged and not hidden. Cloning copies the CellPosition, so a clone can be moved
 * without moving the original.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.report.cell.AbstractAnalyCellElement;
import com.fr.report.cell.AnalyCellElement;

import java.util.ArrayList;
import java.util.List;

public class BasicCellElement extends AbstractAnalyCellElement implements GridElement, NeighborBox {
    private static final long serialVersionUID = 1L;
    /**
     * Created on the first addSonBoxCE call; while it is null the cell reports zero sons.
     */
    private List sonBoxes = null;
    /**
     * Holds all positional state; the accessors below forward to it.
     */
    private CellPosition cellAttributes;

    protected BasicCellElement(Object value, CrossExpandCell parentBox) {
        this.value = value;
        cellAttributes = new CellPosition(parentBox);
    }

    public CrossExpandCell getParentBox() {
        return cellAttributes.getPosition();
    }

    public void setParentBox(CrossExpandCell parentBox) {
        cellAttributes.setPosition(parentBox);
    }

    /**
     * Returns the same object as getParentBox, typed as AbstractExpandElement.
     */
    public AbstractExpandElement getBoxElement() {
        return cellAttributes.getPosition();
    }

    public ExpandParent getLeftPE() {
        return cellAttributes.getLeftPE();
    }

    @Override
    public ExpandParent getUpPE() {
        return cellAttributes.getUpPE();
    }

    @Override
    public ColumnRow getColumnRowFrom() {
        return cellAttributes.getColumnRowFrom();
    }

    /**
     * A single cell is its own result box, so the array has exactly one entry.
     */
    @Override
    public GridElement[] getResultBoxCE() {
        return new GridElement[] {this};
    }

    @Override
    public int getColumn() {
        return cellAttributes.getColumn();
    }

    @Override
    public void setColumn(int col) {
        cellAttributes.setColumn(col);

    }

    @Override
    public int getColumnSpan() {
        return cellAttributes.getColumnSpan();
    }

    @Override
    public void setColumnSpan(int colSpan) {
        cellAttributes.setColumnSpan(colSpan);

    }

    @Override
    public int getRow() {
        return cellAttributes.getRow();
    }

    @Override
    public void setRow(int row) {
        cellAttributes.setRow(row);

    }

    @Override
    public int getRowSpan() {
        return cellAttributes.getRowSpan();
    }

    @Override
    public void setRowSpan(int rowSpan) {
        cellAttributes.setRowSpan(rowSpan);
    }

    public void setIndex(int index) {
        cellAttributes.setBEIndex(index);
    }

    public int getIndex() {
        return cellAttributes.getBEIndex();
    }

    /**
     * The second value comes from the position object, not from the cell's own value field.
     */
    @Override
    public Object getValue2() {
        return cellAttributes.getValue3();
    }

    @Override
    public int getSonBoxCESize() {
        return sonBoxes == null ? 0 : sonBoxes.size();
    }

    @Override
    public AnalyCellElement getSonBoxCE(int index) {
        return (AnalyCellElement) sonBoxes.get(index);
    }

    public void addSonBoxCE(AbstractAnalyCellElement son) {
        if (sonBoxes == null) {
            sonBoxes = new ArrayList(4);
        }
        sonBoxes.add(son);
    }

    /**
     * The left parent must implement NeighborBox, or the cast throws ClassCastException; a null
     * parent passes through as null.
     */
    public NeighborBox getLeftNE() {
        return (NeighborBox) getLeftPE();
    }

    public NeighborBox getUpNE() {
        return (NeighborBox) getUpPE();
    }

    public boolean isMerged() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public String toString() {
        return "CE:" + getColumnRowFrom() + "<" + hashCode() + ">";
    }

    /**
     * Copies the position but shares the son list with the original, unlike clone.
     */
    public Object lightClone() throws CloneNotSupportedException {
        BasicCellElement clone = (BasicCellElement) super.clone();
        clone.cellAttributes = (CellPosition) cellAttributes.clone();
        return clone;
    }

    /**
     * Gives the clone its own position and a new son list holding the same son objects, so adding
     * sons to either cell leaves the other unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        BasicCellElement clone = (BasicCellElement) super.clone();
        clone.cellAttributes = (CellPosition) cellAttributes.clone();
        if (sonBoxes != null) {
            clone.sonBoxes = new ArrayList(sonBoxes);
        }
        return clone;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ExpandElementView) {
            return ((ExpandElementView) obj).hashCode() == hashCode();
        }
        return false;
    }
}

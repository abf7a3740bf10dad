/*
 * A result grid cell like BasicCellElement but without son cells, and it reports itself unmerged
 * and not hidden. A Blob value is read fully into a byte array when the cell is built and kept in
 * a BlobDelegate. Any other value is stored as given. Position, spans, parent box, neighbour
 * parents and index live in a CellPosition, which lightClone copies.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.report.cell.AbstractPageCellElement;
import com.fr.util.Utils;

import java.sql.Blob;
import java.sql.SQLException;

public class ExpandElementView extends AbstractPageCellElement implements GridElement {
    private static final long serialVersionUID = 1L;
    private CellPosition cellAttributes;

    ExpandElementView(Object value, CrossExpandCell parentBox) {
        // If reading the Blob throws SQLException, only the message is logged and no value is
        // assigned.
        if (value instanceof Blob) {
            Blob blob = (Blob) value;
            try {
                this.value = new BlobDelegate(blob, Utils.inputStream2Bytes(blob.getBinaryStream()));
            } catch (SQLException e) {
                FRContext.getLogger().error(e.getMessage());
            }
        } else {
            this.value = value;
        }

        cellAttributes = new CellPosition(parentBox);
    }

    public CrossExpandCell getParentBox() {
        return cellAttributes.getPosition();
    }

    public void setParentBox(CrossExpandCell parentBox) {
        cellAttributes.setPosition(parentBox);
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

    @Override
    public GridElement[] getResultBoxCE() {
        return new GridElement[] {this};
    }

    public int getColumn() {
        return cellAttributes.getColumn();
    }

    public void setColumn(int col) {
        cellAttributes.setColumn(col);
    }

    public int getColumnSpan() {
        return cellAttributes.getColumnSpan();
    }

    public void setColumnSpan(int colSpan) {
        cellAttributes.setColumnSpan(colSpan);
    }

    public int getRow() {
        return cellAttributes.getRow();
    }

    public void setRow(int row) {
        cellAttributes.setRow(row);
    }

    public int getRowSpan() {
        return cellAttributes.getRowSpan();
    }

    public void setRowSpan(int rowSpan) {
        cellAttributes.setRowSpan(rowSpan);
    }

    public void setIndex(int index) {
        cellAttributes.setBEIndex(index);
    }

    public int getIndex() {
        return cellAttributes.getBEIndex();
    }

    @Override
    public Object getValue2() {
        return cellAttributes.getValue3();
    }

    public boolean isMerged() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * Prints the bare column and row when there is no parent box; otherwise it uses
     * getColumnRowFrom.
     */
    public String toString() {
        if (getParentBox() == null) {
            return "CE:" + getColumn() + "," + getRow() + "<" + hashCode() + ">";
        }
        return "CE:" + getColumnRowFrom() + "<" + hashCode() + ">";
    }

    /**
     * Only the CellPosition is copied; the value and other inherited fields are as super.clone
     * leaves them.
     */
    public Object lightClone() throws CloneNotSupportedException {
        ExpandElementView clone = (ExpandElementView) super.clone();
        clone.cellAttributes = (CellPosition) cellAttributes.clone();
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

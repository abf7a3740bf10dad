/*
 * Records a rectangular block's start column and row, its spans and its end coordinates, together
 * with the grid elements gathered for it. appendElements adds to that collection by concatenation.
 */
package com.fr.report.core.analysis;

public final class CellGroup {

    GridElement[] elements;
    int startColumn, startRow, columnSpan, endColumn, rowSpan, endRow;

    CellGroup(int sc, int sr, int cs, int erc, int rs, int err) {
        startColumn = sc;
        startRow = sr;
        columnSpan = cs;
        endColumn = erc;
        rowSpan = rs;
        endRow = err;
    }

    /**
     * The first call adopts the caller's array itself without copying it. Later calls build a new
     * array of combined length: 3 stored and 2 passed give 5, with the new elements at indexes 3
     * and 4.
     */
    void appendElements(GridElement[] elements) {
        if (this.elements == null) {
            this.elements = elements;
            return;
        }

        GridElement[] old = this.elements;
        this.elements = new GridElement[old.length + elements.length];
        System.arraycopy(old, 0, this.elements, 0, old.length);
        for (int i = 0; i < elements.length; i++) {
            this.elements[i + old.length] = elements[i];
        }
    }

    /**
     * Requires elements to be non-null, because its length is printed first.
     */
    public String toString() {
        return new StringBuffer()
                .append(elements.length).append("*")
                .append("[").append(startColumn).append(",").append(startRow).append("]")
                .append("★").append("[")
                .append(columnSpan).append(",").append(endColumn).append(",")
                .append(rowSpan).append(",").append(endRow).append("]")
                .toString();
    }

}

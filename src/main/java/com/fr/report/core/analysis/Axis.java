/*
 * Two singleton strategies, ROW and COLUMN, let grid code run one algorithm along either
 * direction. Each one picks the ExpandGrid's row or column index array, its element adder and its
 * index lookup. ROW reads and writes a GridElement[][] as es[i][j], while COLUMN swaps the two
 * subscripts, so callers pass (i, j) the same way for both axes.
 */
package com.fr.report.core.analysis;

import java.util.List;

public abstract class Axis {

    protected static final Axis ROW = new Axis() {

        public int[] getIndexes(ResultBoxFactory.ExpandGrid grid) {
            return grid.rowIndexes;
        }

        public void addElements(ResultBoxFactory.ExpandGrid grid, List linkedList) {
            grid.addRowElements(linkedList);
        }

        protected int getIndexAt(ResultBoxFactory.ExpandGrid grid, int row, boolean open) {
            return grid.getRowIndex(row, open);
        }

        public GridElement getElement(GridElement[][] es, int i, int j) {
            return es[i][j];
        }

        public void setElement(GridElement[][] es, int i, int j, GridElement le) {
            es[i][j] = le;
        }

    };

    protected static final Axis COLUMN = new Axis() {

        public int[] getIndexes(ResultBoxFactory.ExpandGrid grid) {
            return grid.columnIndexes;
        }

        public void addElements(ResultBoxFactory.ExpandGrid grid, List linkedList) {
            grid.addColumnElements(linkedList);
        }

        protected int getIndexAt(ResultBoxFactory.ExpandGrid grid, int row, boolean open) {
            return grid.getColumnIndex(row, open);
        }

        // COLUMN transposes the access: getElement(es, 2, 5) reads es[5][2], so i selects the
        // inner array dimension here.
        public GridElement getElement(GridElement[][] es, int i, int j) {
            return es[j][i];
        }

        public void setElement(GridElement[][] es, int i, int j, GridElement le) {
            es[j][i] = le;
        }
    };

    public Axis() {
    }

    public abstract int[] getIndexes(ResultBoxFactory.ExpandGrid grid);

    protected abstract void addElements(ResultBoxFactory.ExpandGrid grid, List linkedlist);

    /**
     * The boolean is handed unchanged to ExpandGrid.getRowIndex or getColumnIndex, and its meaning
     * is decided there.
     */
    protected abstract int getIndexAt(ResultBoxFactory.ExpandGrid grid, int i, boolean generate);

    protected abstract GridElement getElement(GridElement[][] egrid, int i, int j);

    protected abstract void setElement(GridElement[][] grid, int i, int j, GridElement element);
}

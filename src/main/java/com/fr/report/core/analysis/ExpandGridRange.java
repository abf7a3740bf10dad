/*
 * Places repeated copies of a block to the right of a target range. getBounds returns count
 * positions in the head's top row. mergeCells inserts a range of column indexes into the grid that
 * the ResultBoxFactory supplies, after the head.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;

public class ExpandGridRange extends LayoutBase {

    private ResultBoxFactory grid;

    /**
     * When zeroBased is false, every computed position moves one step past the target.
     */
    public ExpandGridRange(boolean zeroBased, int count, ResultBoxFactory boxFactory) {

        super(zeroBased, count);
        this.grid = boxFactory;
    }

    public ColumnRow[] getBounds(CellBounds head, CellBounds source, CellBounds target, CellBounds origin) {

        ColumnRow[] columnRowArray = new ColumnRow[count];
        for (int i = 0; i < count; i++) {
            int delta = (zeroBased) ? i : i + 1;
            // Column = target.right + step + source.left - origin.left. Example: target.right 5,
            // source.left 3, origin.left 1, not zero based: i=0 gives column 8 and i=1 gives
            // column 9.
            columnRowArray[i] = ColumnRow.valueOf(target.right + delta + source.left - origin.left, head.top);
        }
        return columnRowArray;

    }

    public int computeRowSpan(CellBounds head, CellBounds source, CellBounds target, CellBounds origin) {

        return target.right + 1 + source.left - origin.left;
    }

    public int computeColumnSpan(CellBounds head, CellBounds source, CellBounds target, CellBounds origin) {

        return head.top;
    }

    public void mergeCells(CellBounds head, CellBounds base) {

        // The range IntList.range builds from base.left to base.right + count is inserted at
        // head.right, or one position later when not zero based.
        int[] ranges = IntList.range(base.left, base.right + count);
        grid.getGrid().insertIndexes(head.right + (zeroBased ? 0 : 1), ranges);

    }

}

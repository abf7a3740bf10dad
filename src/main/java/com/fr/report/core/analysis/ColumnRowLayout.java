/*
 * Places count copies of a result box one below another in a single column. Each copy is shifted
 * down by the height of the root bounds, and merged rows are recorded in the source box's merge
 * table.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;

// 生成结果单元格(RangeBox)位置的规则
public class ColumnRowLayout extends LayoutBase {

    private ResultBoxFactory sourceBox;

    public ColumnRowLayout(boolean siblingFirst, int boxCount, ResultBoxFactory sourceBox) {

        super(siblingFirst, boxCount);

        this.sourceBox = sourceBox;

    }

    public ColumnRow[] getBounds(CellBounds gridBox,
                                 CellBounds parentBounds, CellBounds selfBounds, CellBounds rootBounds) {

        ColumnRow[] refs = new ColumnRow[this.count];
        for (int i = 0; i < this.count; i++) {
            // With zeroBased false, j starts at 1, so the first copy is not shifted; e.g. self
            // bottom 4, root rows 2 to 5 (height 4), parent top 2 and count 2 give rows 5 and 9.
            int j = this.zeroBased ? i : i + 1; // index offset
            int spanRows = selfBounds.bottom + (j - 1) * (rootBounds.bottom + 1 - rootBounds.top) +
                    parentBounds.top - rootBounds.top + 1;
            refs[i] = ColumnRow.valueOf(gridBox.left, spanRows);
        }

        return refs;
    }

    public int computeColumnSpan(CellBounds gridBox,
                                 CellBounds parentBounds, CellBounds selfBounds, CellBounds rootBounds) {
        return gridBox.left;
    }

    /**
     * Matches the first copy's row when zeroBased is false: the self bottom plus 1, moved by the
     * parent top minus the root top.
     */
    public int computeRowSpan(CellBounds gridBox,
                              CellBounds parentBounds, CellBounds selfBounds, CellBounds rootBounds) {
        return selfBounds.bottom + 1 +
                parentBounds.top - rootBounds.top;
    }

    /**
     * The index list runs from the child's top through its bottom; the merge starts at the
     * parent's bottom, plus one when zeroBased is false.
     */
    public void mergeCells(CellBounds parentGridBox, CellBounds gridChild) {
        int[] cols = IntList.range(gridChild.top, gridChild.bottom + 1);
        sourceBox.getMergeTable().merge(parentGridBox.bottom + (this.zeroBased ? 0 : 1), cols, this.count);
    }

}

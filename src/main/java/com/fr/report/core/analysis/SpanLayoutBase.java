package com.fr.report.core.analysis;

import com.fr.report.core.analysis.ReportExpander.ExpandCell;

import java.util.List;

/**
 * 逐行、逐个地放置{@code ExpandCell}. 输入为由{@code List}组成的
 * {@code List}序列，形成一个矩阵.
 * 
 */
public abstract class SpanLayoutBase
    implements CellMatrixBuilder
{
    
    /**
     * An empty or null input gives a zero-row matrix. Each row is laid out on its own, so
     * positions never carry over from one row to the next.
     */
    public ExpandCell[][] buildMatrix(List cex) {
        if (cex == null || cex.size() == 0) 
            return new ExpandCell[0][];
        ExpandCell[][] ret = new ExpandCell[cex.size()][];
        Object lv = null;
        for (int row = 0, end = cex.size(); row < end; row++) {
            List rr = (List)cex.get(row);
            ret[row] = new ExpandCell[rr.size()];
            for (int col = 0, end2 = rr.size(); col < end2; col++) {
                ExpandCell cell = (ExpandCell)rr.get(col);
                // The raw previous element is passed, even when it was itself skipped. A skipped
                // neighbour still supplies the start and length.
                placeCell((col == 0 ? null : (ExpandCell)rr.get(col - 1)), cell, col);
                ret[row][col] = cell;
            }
        }
        return ret;
    }
    
    // 实际排版计算过程
    private void placeCell(
        ExpandCell pc, ExpandCell cc, int index)
    {
        // Skipped cells are still stored in the matrix by the caller; they just get no layout
        // value.
        if (isSkipped(cc)) return;
        int ts = index == 0 ? computeStart(cc) : computeSpan(pc, cc);
        layoutCell(cc, ts);
    }

    /**
     * When both cells share a root, the cell follows directly after its neighbour. For example, a
     * neighbour starting at 2 with length 3 puts this cell at 5. Under a different root, the cell
     * restarts at its root's start.
     */
    private int computeSpan(ExpandCell pc, ExpandCell cc) {
        if (findRoot(pc) == findRoot(cc))
            return computeStart(pc) + getSpanLength(pc);
        else 
            return computeStart(findRoot(cc));
    }

    /**
     * 返回是否应当在排版计算中略过{@code ExpandCell}.
     * @param cell 待判断的{@code ExpandCell}
     * @return true表示略过{@code cell}，否则false. 
     */
    protected abstract boolean isSkipped(ExpandCell cell);
    
    /**
     * 为{@code ExpandCell}指派计算出的数值. 
     * @param cell 指定的{@code ExpandCell}
     * @param v 指派给{@code ExpandCell}的值. 
     */
    protected abstract void layoutCell(ExpandCell cell, int v);
    
    /**
     * 返回指定{@code ExpandCell}的起始位置.
     * @param cell 待确定起始位置的{@code ExpandCell}.
     * @return 指定{@code ExpandCell}的起始位置. 
     */
    protected abstract int computeStart(ExpandCell cell);
    
    /**
     * 返回指定{@code ExpandCell}的根对象.
     * @param cell 待找到根对象的{@code ExpandCell}.
     * @return 指定{@code ExpandCell}的根对象. 
     */
    protected abstract ExpandCell findRoot(ExpandCell cell);
    
    protected abstract int getSpanLength(ExpandCell cell);

}

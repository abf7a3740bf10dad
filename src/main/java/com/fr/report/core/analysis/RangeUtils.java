/*
 * Converts a formula cell range into bounds made of the top-left origin and the size.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;

public class RangeUtils {

    /**
     * @param range see {@link com.fr.script.core.parser.ColumnRowRange}
     *
     * @return Its format is [Column, Row, ColumnSpan, RowSpan]
     */
    public static int[] toBounds(ColumnRowRange range) {
        ColumnRowLiteral bLiteral = range.getFrom(), eLiteral = range.getTo();
        ColumnRow begin = bLiteral == null ? null : bLiteral.getTargetColumnRow();
        ColumnRow end = eLiteral == null ? null : eLiteral.getTargetColumnRow();

        int[] bounds = new int[4];
        // Without a start cell, only the first entry is set, to Integer.MAX_VALUE, and the other
        // three stay 0.
        if (begin == null) {
            bounds[0] = Integer.MAX_VALUE;
            return bounds;
        }

        // A missing end means a single cell, and the corners may come in either order; e.g. begin
        // (column 2, row 4) and end (column 0, row 1) give {0,1,3,4}.
        end = end == null ? begin : end;
        bounds[0] = Math.min(begin.column, end.column);
        bounds[1] = Math.min(begin.row, end.row);
        bounds[2] = Math.max(begin.column, end.column) - bounds[0] + 1;
        bounds[3] = Math.max(begin.row, end.row) - bounds[1] + 1;

        return bounds;

    }

}

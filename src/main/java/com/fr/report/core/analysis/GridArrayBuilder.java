/*
 * Turns a list of rows of ExpandCells into a jagged array, then renumbers every cell to unit spans
 * at positions anchored on the first cell's column and row.
 */
package com.fr.report.core.analysis;

import java.util.List;

public class GridArrayBuilder implements CellMatrixBuilder {

    public ReportExpander.ExpandCell[][] normalize(ReportExpander.ExpandCell[][] grid) {
        // Requires a non-empty first row; an empty rows list throws at grid[0][0].
        int startColumn = grid[0][0].getColumn();
        int startRow = grid[0][0].getRow();

        ReportExpander.ExpandCell ce = null;
        int rows = grid.length;
        for (int i = 0; i < rows; i++) {
            int cols = grid[i].length;

            for (int j = 0; j < cols; j++) {
                ce = grid[i][j];
                // The outer index i advances the column and the inner index j the row, so each
                // grid[i] is laid out as a column. With origin (3,4), grid[1][2] lands at column
                // 4, row 6.
                ce.setColumn(startColumn + i);
                ce.setRow(startRow + j);
                ce.setColumnSpan(1);
                ce.setRowSpan(1);
            }
        }

        return grid;
    }

    public ReportExpander.ExpandCell[][] buildMatrix(List rows) {
        ReportExpander.ExpandCell[][] result = new ReportExpander.ExpandCell[rows.size()][];
        for (int i = 0, l = result.length; i < l; i++) {
            List row = (List) rows.get(i);
            result[i] = (ReportExpander.ExpandCell[]) row.toArray(new ReportExpander.ExpandCell[row.size()]);
        }

        return normalize(result);
    }

}

package com.fr.report.core.analysis;

import com.fr.report.cellcase.DefaultCellCase;

/**
 * The cells of a result grid laid out by the BI table expander ([column][row], empty places null),
 * each at its place.
 */
public class ResultCellCase extends DefaultCellCase {

	public ResultCellCase(ReportExpander.ExpandCell[][] grid) {
		// A null grid leaves the case empty; null places are skipped.
		for (int i = 0; grid != null && i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				if (grid[i][j] != null) {
					// With true, a cell overlapping one added before it makes that one go.
					add(grid[i][j], true);
				}
			}
		}
	}
}

/*
 * Contract for turning a list of row expand cells into a two-dimensional matrix of
 * ReportExpander.ExpandCell.
 */
package com.fr.report.core.analysis;

import java.util.List;

public interface CellMatrixBuilder {
    ReportExpander.ExpandCell[][] buildMatrix(List rowExpandCellList);
}

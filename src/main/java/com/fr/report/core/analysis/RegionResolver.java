/*
 * Contract for merging two cell bounds and, from four cell bounds, deriving a region's ColumnRow
 * bounds and its column and row spans.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;

interface RegionResolver {

    void mergeCells(CellBounds cell1, CellBounds cell2);

    ColumnRow[] getBounds(CellBounds cb11, CellBounds cb12, CellBounds cb21, CellBounds cb22);

    int computeColumnSpan(CellBounds cb11, CellBounds cb12, CellBounds cb21, CellBounds cb22);

    int computeRowSpan(CellBounds cb11, CellBounds cb12, CellBounds cb21, CellBounds cb22);

}

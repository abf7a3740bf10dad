package com.fr.report.cell;

/**
 * A cell of a result.
 */
public interface ResultCellElement extends CellElement {
}

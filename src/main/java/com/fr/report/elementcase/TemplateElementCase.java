/*
 * Declares the grid of template cells on top of ElementCase: cells are read or removed by
 * position, or added and removed as whole cell objects.
 */
package com.fr.report.elementcase;

import com.fr.report.cell.TemplateCellElement;

/**
 * A grid of template cells.
 */
public interface TemplateElementCase extends ElementCase {

	/**
	 * Each position here is given column first, then row.
	 */
	public TemplateCellElement getTemplateCellElement(int column, int row);

	public TemplateCellElement removeTemplateCellElement(int column, int row);

	public boolean removeCellElement(TemplateCellElement cellElement);

	public void addCellElement(TemplateCellElement cellElement);

	public void addCellElement(TemplateCellElement cellElement, boolean update);
}

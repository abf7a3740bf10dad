package com.fr.report.cell;

/**
 * A cell of a result that keeps the value its present gives apart from its value.
 */
public interface PresentValueElem {

	/**
	 * WriteCellElement declares this same method without extending this interface.
	 */
	public void setPresentValue(Object value);
}

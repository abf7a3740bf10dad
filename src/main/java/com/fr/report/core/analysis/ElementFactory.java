/*
 * Default factory for cross cells, plain element views and index-carrying boxes; a subclass can
 * override each method to swap in other implementations.
 */
package com.fr.report.core.analysis;

public class ElementFactory {

	public CrossExpandCell createPosition(ExpandParent x, ExpandParent y) {
		return new CrossExpandCell(x, y);
	}

	public GridElement createElement(Object value, CrossExpandCell pos) {
		return new ExpandElementView(value, pos);
	}

	public SpanAwareElement createIndexedElement(int[] indexes, Object value,
			CrossExpandCell pos) {
		return new IndexedBox(indexes, value, pos);
	}

}

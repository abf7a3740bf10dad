/*
 * Pairs an int index with a cell element as one immutable value.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.CellElement;

public class IndexedElement {

    private int index;
    private CellElement element;

    public IndexedElement(int index, CellElement element) {
        this.index = index;
        this.element = element;
    }

    public int getIndex() {
        return index;
    }

    public CellElement getElement() {
        return element;
    }

    /**
     * Equal only for the same index and the very same element instance; the element is compared by
     * reference, not with equals.
     */
    public boolean equals(Object o) {
        return o instanceof IndexedElement && ((IndexedElement)o).index == index && ((IndexedElement)o).element==element;
    }

}

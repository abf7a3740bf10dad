/*
 * Contract for a cell in the expanded result grid: an index, a parent CrossExpandCell box, a
 * second value, and merged and hidden flags.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.CellElement;

public interface GridElement extends CellElement, ExpandParent {

    void setIndex(int index);

    int getIndex();

    CrossExpandCell getParentBox();

    void setParentBox(CrossExpandCell pb);

    Object getValue2();

    boolean isMerged();

    boolean isHidden();

}

/*
 * Links a template cell to its left and upper neighbor entries, so each node points back to its
 * predecessors in both directions, and carries an untyped children list.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.TemplateCellElement;

import java.util.List;

class CellNeighbors {

    TemplateCellElement element;
    CellNeighbors left, up;
    List children;

    CellNeighbors(TemplateCellElement _element, CellNeighbors _left, CellNeighbors _up) {
        element = _element;
        left = _left;
        up = _up;
    }

    /**
     * Prints only the neighbors' own elements, so the output does not recurse through the lattice.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{self:").append(element);
        if (left != null)
            sb.append(", left:").append(left.element);
        if (up != null)
            sb.append(", up:").append(up.element);
        sb.append("}");
        return sb.toString();
    }

}

/*
 * Tree node whose linkCells makes the second expanded cell a child of the first and records the
 * first as its left parent.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.TemplateCellElement;

public class LinkedCellNode extends CellTreeNode {

    public LinkedCellNode(TemplateCellElement cm) {
        super(cm);
    }

    public void linkCells(ReportExpander.ExpandCell ce1, ReportExpander.ExpandCell ce2) {

        ce1.addChild(ce2);
        ce2.setLeftParent(ce1);

    }

}

/*
 * Cell tree node that links two expand cells both ways: the slave becomes the leader's child, and
 * the leader becomes its up parent.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.TemplateCellElement;

class ReferenceLinker extends CellTreeNode {

    public ReferenceLinker(TemplateCellElement tce) {
        super(tce);
    }

    public void linkCells(ReportExpander.ExpandCell leaderCell, ReportExpander.ExpandCell slaveCell) {
        leaderCell.addChild(slaveCell);
        slaveCell.setUpParent(leaderCell);
    }

}

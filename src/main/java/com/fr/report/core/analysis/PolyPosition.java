/*
 * Cross cell whose analysis and sort types come from its expand block, whose neighbours are its
 * left and up parents cast to NeighborBox, and whose value nodes are IntArrayCellElements. Writing
 * XML records only the column and row of each neighbour that exists.
 */
package com.fr.report.core.analysis;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.AnalyCellElement;

import java.util.Arrays;
import java.util.Iterator;

public class PolyPosition extends CrossExpandCell {

    /**
     * Starts at -1; getBEIndex returns it as is.
     */
    protected int beIndex = -1;

    public int getAnalysisType() {
        return getBEB().getAnalysisType();
    }

    public int getSortType() {
        return getBEB().getSortType();
    }

    // package access
    PolyPosition(ExpandParent x, ExpandParent y) {
        super(x, y);
    }

    public void readXML(XMLableReader reader) {

    }

    public void writeXML(XMLPrintWriter writer) {

        // Each neighbour must be an AnalyCellElement, or the cast throws ClassCastException; a
        // null neighbour writes no tag.
        AnalyCellElement left = (AnalyCellElement) getLeftNE();
        if (left != null) {
            writer.startTAG("LN")
                    .attr("col", left.getColumn())
                    .attr("row", left.getRow())
                    .end();
        }

        AnalyCellElement up = (AnalyCellElement) getUpNE();
        if (up != null) {
            writer.startTAG("UN")
                    .attr("col", up.getColumn())
                    .attr("row", up.getRow())
                    .end();
        }
    }

    /**
     * A null result array is treated as empty, so callers get an iterator and a size of 0 rather
     * than null.
     */
    public Iterator getResultBoxIterator() {
        GridElement[] boxes = getResultBoxCE();
        if (boxes == null) {
            boxes = new GridElement[0];
        }
        return Arrays.asList(boxes).iterator();
    }

    public int getResultBoxSize() {
        GridElement[] boxes = getResultBoxCE();
        return boxes == null ? 0 : boxes.length;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected SpanAwareElement createValueNode(int[] spans,
                                               Object value, CrossExpandCell pos) {
        return new IntArrayCellElement(spans, value, pos);
    }

    public NeighborBox getLeftNE() {
        return ((NeighborBox) getLeftPE());
    }

    public NeighborBox getUpNE() {
        return ((NeighborBox) getUpPE());
    }

    public int getBEIndex() {
        return beIndex;
    }

}

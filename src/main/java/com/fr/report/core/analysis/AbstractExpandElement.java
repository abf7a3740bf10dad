/*
 * Base for expanded elements. They take their analysis type and sort type from the ExpandBlock
 * returned by getBEB, and they write the positions of their neighbours as XML. readXML is empty,
 * so nothing written by writeXML is read back here.
 */
package com.fr.report.core.analysis;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.AnalyCellElement;

import java.util.Iterator;

public abstract class AbstractExpandElement implements NeighborBox, XMLable, Cloneable {
    public abstract int getBEIndex();

    public abstract Iterator getResultBoxIterator();

    public abstract ExpandBlock getBEB();

    public int getAnalysisType() {
        return getBEB().getAnalysisType();
    }

    public int getSortType() {
        return getBEB().getSortType();
    }

    public abstract int getResultBoxSize();

    public void readXML(XMLableReader reader) {
    }

    /**
     * Writes an LN tag for the left neighbour and a UN tag for the up neighbour, each with column
     * and row, and leaves out a tag when that neighbour is null. Both casts need the neighbours to
     * be AnalyCellElement instances.
     */
    public void writeXML(XMLPrintWriter writer) {
        AnalyCellElement le = (AnalyCellElement) this.getLeftNE();
        if (le != null) {
            writer.startTAG("LN").attr("col", le.getColumn()).attr("row", le.getRow()).end();
        }

        AnalyCellElement ue = (AnalyCellElement) this.getUpNE();
        if (ue != null) {
            writer.startTAG("UN").attr("col", ue.getColumn()).attr("row", ue.getRow()).end();
        }

    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

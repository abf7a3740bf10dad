/*
 * Highlight action that sets one row height on every row a cell spans. The height goes onto the
 * ElementCase that the calculator holds under Report.class. The height is kept as a UNIT. It is
 * read as an FU value in newer files or as an OLDPIX pixel count in older ones, and it is written
 * in FU only when it is positive.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.unit.FU;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;

/**
 *
 * 行高高亮动作。
 *
 */
public class RowHeightHighlightAction extends AbstractHighlightAction {
    /**
     * Defaults to zero, and writeXML does not write a zero height.
     */
    private UNIT rowHeight = UNIT.ZERO;

    public RowHeightHighlightAction() {
    }

    public RowHeightHighlightAction(UNIT height) {
        super();
        this.rowHeight = height;
    }

    public UNIT getRowHeight() {
        return this.rowHeight;
    }

    public void setRowHeight(UNIT height) {
        this.rowHeight = height;
    }

    public void action(CellElement cellElement, Calculator cal) {
        // Both the cell and the calculator are needed, because the target sheet comes from the
        // calculator.
        if (cellElement == null || cal == null) {
            return;
        }
        // Row heights are set on the sheet the calculator holds under Report.class, as the
        // expanders set it. Without one, nothing changes.
        ElementCase ec = (ElementCase) cal.getAttribute(Report.class);
        if (ec == null) {
            return;
        }
        int start = cellElement.getRow();
        // end is exclusive: a cell at row 4 with row span 3 sets rows 4, 5 and 6, and a row span
        // of 0 sets none.
        int end = start + cellElement.getRowSpan();
        for (int r = start; r < end; r++) {
            ec.setRowHeight(r, rowHeight);
        }
    }

    /**
     * 读取数据
     *
     * @param reader：流式读取者
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("RowHeight".equals(reader.getTagName())) {
                // Files past that version store the height as an FU long; older files store a
                // pixel int that is wrapped in OLDPIX. A missing attribute gives 0 in both cases.
                if (reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
                    setRowHeight(FU.getInstance(reader.getAttrAsLong("i", 0L)));
                } else {
                    setRowHeight(new OLDPIX(reader.getAttrAsInt("i", 0))); //老版本的
                }
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        // Zero or negative heights are not written, so on reload the height stays UNIT.ZERO.
        if (this.rowHeight.more_than_zero()) {
            writer.startTAG("RowHeight")
                    .attr("i", rowHeight.toFU())
                    .end();
        }
    }
}

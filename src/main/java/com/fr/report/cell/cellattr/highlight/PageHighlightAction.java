/*
 * Highlight action that changes a cell's page-break flags according to one of five codes stored in
 * page. NO_PAGE clears all four row and column flags, while each other code turns on a single flag
 * and leaves the rest as they were. Before any flag changes, action puts a new or cloned
 * CellPageAttr on the cell, so an object shared with other cells is not altered. The code is saved
 * as attribute i of a P element.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.script.Calculator;

/**
 *
 * 改变CellPageAttr高亮动作。
 *
 */
public class PageHighlightAction extends AbstractHighlightAction {
    //无分页
    public static final int NO_PAGE = 0;
    //行后分页
    public static final int AFTER_ROW = 1;
    //行前分页
    public static final int BEFORE_ROW = 2;
    //列后分页
    public static final int AFTER_COL = 3;
    //列前分页
    public static final int BEFORE_COL = 4;

    /**
     * Expected to be NO_PAGE through BEFORE_COL; any other value makes action change no flag and
     * makes writeXML write nothing.
     */
    private int page = 0;

    public PageHighlightAction() {
    }

    public PageHighlightAction(int page) {
        super();
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int p) {
        this.page = p;
    }

    public void action(CellElement cellElement, Calculator cal) {
        CellPageAttr cellPageAttr = cellElement.getCellPageAttr();
        // A cell without page attributes gets a fresh one, so the flags set below start from a new
        // object.
        if (cellPageAttr == null) {
            cellPageAttr = new CellPageAttr();
            cellElement.setCellPageAttr(cellPageAttr);
        } else {
            //已有的CellPageAttr对象可能被共用，高亮改变之前要进行clone
            try {
                cellPageAttr = (CellPageAttr) cellPageAttr.clone();
            } catch (CloneNotSupportedException e) {
                //不可能
            }
            // The copy is set back on the cell before the switch, so the changes below reach only
            // this cell.
            cellElement.setCellPageAttr(cellPageAttr);
        }
        switch (page) {
            // Resets every break flag, for example clearing a before-row break the cell already
            // had.
            case NO_PAGE:
                cellPageAttr.setPageAfterRow(false);
                cellPageAttr.setPageBeforeRow(false);
                cellPageAttr.setPageAfterColumn(false);
                cellPageAttr.setPageBeforeColumn(false);
                break;
            case AFTER_ROW:
                // Sets only one flag, so a cell that already breaks before its row keeps that
                // break and also breaks after it.
                cellPageAttr.setPageAfterRow(true);
                break;
            case BEFORE_ROW:
                cellPageAttr.setPageBeforeRow(true);
                break;
            case AFTER_COL:
                cellPageAttr.setPageAfterColumn(true);
                break;
            case BEFORE_COL:
                cellPageAttr.setPageBeforeColumn(true);
                break;
            default:
                break;
        }
    }

    /**
     * 读取数据
     *
     * @param reader：流处理器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("P".equals(reader.getTagName())) {
                // A missing i attribute reads as 0, which is NO_PAGE.
                setPage(reader.getAttrAsInt("i", 0));
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        // An out-of-range code writes nothing, so after a reload page keeps its field default of
        // 0, which is NO_PAGE.
        if (this.page < NO_PAGE || this.page > BEFORE_COL) {
            return;
        }
        writer.startTAG("P")
                .attr("i", page)
                .end();

    }
}

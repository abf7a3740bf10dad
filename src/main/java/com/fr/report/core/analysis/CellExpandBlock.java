/*
 * Expand block backed by a single template cell. Column, row, value and expand settings are read
 * straight from that cell, while the result boxes produced for it are collected through addSonBox
 * and handed back as an array.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.ADHOCFilterAndGroupCellElement;
import com.fr.report.cell.ADHOCFilterAndGroupResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;

import java.util.ArrayList;
import java.util.List;

public class CellExpandBlock extends ExpandBlock {

    /**
     * Created only on the first addSonBox call, so a block that never gets results keeps null
     * here.
     */
    private List boxes = null;

    private TemplateCellElement element;

    public CellExpandBlock(TemplateCellElement element) {
        this.element = element;
    }

    public int getColumnIndex() {
        return element.getColumn();
    }

    public int getRowIndex() {
        return element.getRow();
    }

    public Object getCellValue() {
        return element.getValue();
    }

    public void addSonBox(ReportExpander.ResultBox eb) {
        if (boxes == null) {
            boxes = new ArrayList();
        }
        boxes.add(eb);
    }

    /**
     * Returns an empty array, never null, when nothing was added; each added box must also be an
     * AbstractExpandElement, or toArray throws ArrayStoreException.
     */
    public AbstractExpandElement[] getSonBoxElement() {
        if (boxes == null) {
            return new AbstractExpandElement[0];
        }
        return (AbstractExpandElement[]) boxes.toArray(new AbstractExpandElement[boxes.size()]);
    }

    protected int getExpandDirection() {
        return element.getCellExpandAttr().getDirection();
    }

    /**
     * Gives a cell index only for ad-hoc filter-and-group cells and null for any other cell type;
     * the result variant below works the same way for result cells.
     */
    public String getColName4ADHOCGroup() {
        if (element instanceof ADHOCFilterAndGroupCellElement) {
            return ((ADHOCFilterAndGroupCellElement) element).getCellIndex();
        }
        return null;
    }

    public String getColName4ADHOCGroupResult() {
        if (element instanceof ADHOCFilterAndGroupResultCellElement) {
            return ((ADHOCFilterAndGroupResultCellElement) element).getCellIndex();
        }
        return null;
    }

    public CellExpandAttr getCellExpandAttr() {
        return element.getCellExpandAttr();
    }

}

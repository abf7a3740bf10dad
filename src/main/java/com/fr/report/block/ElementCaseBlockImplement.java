/*
 * Presents a grid of cell elements as a Block whose bounds are derived rather than stored. Default
 * cells are built by the CellElementCaseCreator given to the constructor. The block name and
 * attributes are not kept, so their getters return null and the name and bounds setters throw
 * UnsupportedOperationException.
 */
package com.fr.report.block;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.core.ReportHelper;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.poly.PolyBlockAttr;

/**
 * 单元格块实现，内部总是包含单元格
 */
public class ElementCaseBlockImplement extends AbstractElementCase implements Block {
    
    private CellElementCaseCreator creator = null;

	protected ElementCaseBlockImplement(CellElementCaseCreator c) {
		this.creator = c;
	}


	/**
	 * 创建cell，提供给AbstractElementCase
	 */
	protected CellElement createDefaultCellElementCase() {
		// Delegates to the creator set in the constructor; a null creator makes this throw
		// NullPointerException.
		return this.creator.createDefaultCellElementCase();
	}
	
    /**
     * 返回块属性
     * @return 块属性
     */
    public PolyBlockAttr getBlockAttr() {
        return null;
    }
    
    /**
     * 返回块名
     * @return 块名称
     */
    public String getBlockName() {
        return null;
    }
    
    
    /**
     * 设定块名
     * @param name 块名称
     */
    public void setBlockName(String name) {
    	throw new UnsupportedOperationException();
    }
    
    
    /**
     * 返回块区域边界值
     * @return 边界
     */
    public UnitRectangle getBounds() {
    	// Recomputed on every call: the origin is fixed at zero and the size follows the current
    	// row heights and column widths, so it changes whenever rows or columns are resized.
    	return new UnitRectangle(UNIT.ZERO, UNIT.ZERO,
        		ReportHelper.getTotalColumnWidth(this), 
        		ReportHelper.getTotalRowHeight(this));
    }
    
    
    /**
     * 设定块边界
     * @param bounds 边界
     */
    public void setBounds(UnitRectangle bounds) {
    	throw new UnsupportedOperationException();
    }
    
    
    /**
     * 所属的块是否是正式网格
     * @return 如果是正式网格则返回true
     */
    public boolean isCells() {
        return true;
    }
    
    /**
     * 重置行高和列宽列表
     */
    public void resetRowAndColumnLength() {
    	getColumnWidthList_DEC().reset();
    	getRowHeightList_DEC().reset();
    }
}

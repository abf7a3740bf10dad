/*
 * Template-side block that exposes the inherited cell grid through TemplateCellElement-typed
 * accessors. Lookups and removals cast what the parent class returns, and additions forward to the
 * parent's add methods. The execution, block attribute and property-listener operations required
 * by TemplateBlock all throw UnsupportedOperationException, so this class cannot serve callers
 * that invoke them.
 */
package com.fr.report.block;

import com.fr.base.core.PropertyChangeListener;
import com.fr.report.TemplateReport;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyBlockAttr;
import com.fr.report.poly.TemplateBlock;

import java.util.Map;

/**
 * 模板报表块实现
 * 
 */
public class TemplateElementCaseBlockImplement extends ElementCaseBlockImplement implements TemplateElementCase, TemplateBlock  {

	public TemplateElementCaseBlockImplement(CellElementCaseCreator creator) {
		super(creator);
	}

	/**
     * 取得模板类型单元格
     * @param col 指定列
     * @param row 指定行
     * @return 模板类型格子
     */
    public TemplateCellElement getTemplateCellElement(int col, int row) {
    	// Cast of the parent lookup; a cell of another type stored at that position throws
    	// ClassCastException.
    	return (TemplateCellElement)super.getCellElement(col, row);
    }

    /**
     * 移除指定的cellElement
     * @param col 指定列
     * @param row 指定行
     * @return 待移除的cellElement
     */
    public TemplateCellElement removeTemplateCellElement(int col, int row) {
    	// Returns the removed cell cast to the template type, so the same cast rule applies.
    	return (TemplateCellElement)super.removeCellElement(col, row);
    }

    /**
     * 移除指定的cellElement
     * @param cellElement 待移除的cellElement
     * @return 待移除的cellElement是否存在
     */
    public boolean removeCellElement(TemplateCellElement cellElement) {
    	return super.removeCellElement(cellElement);
    }

    /**
     * 向块中添加cellElement
     * @param cellElement 待添加的cellElement
     */
    public void addCellElement(TemplateCellElement cellElement) {
    	super.addCellElement(cellElement);
    }
    
    /**
     * 向块中添加cellElement
     * @param cellElement 待添加的cellElement
     * @param update 如果已存在cellElement是否替换
     */
    public void addCellElement(TemplateCellElement cellElement, boolean update) {
    	super.addCellElement(cellElement, update);
    }

	/**
	 * Throws for every input; templateReport, parameterMap and context are not looked at.
	 */
	public AbstractDataModelLoader createExecuter(TemplateReport templateReport,
			Map parameterMap, ExecuteContext context) {
		 throw new UnsupportedOperationException();
	}

    /**
     * 设置块属性
     * @param blockAttr 块属性
     */
    public void setBlockAttr(PolyBlockAttr blockAttr) {
    	// Attributes cannot be set, which matches getBlockAttr in the parent always returning
    	// null.
    	throw new UnsupportedOperationException();
    }

    public void addPropertyListener(PropertyChangeListener listener) {
    	throw new UnsupportedOperationException();
    }

    public void firePropertyChange() {
    	throw new UnsupportedOperationException();
    }
	
}

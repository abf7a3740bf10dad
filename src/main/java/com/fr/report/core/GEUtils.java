/*
 * Fills in missing left-parent and up-parent expansion settings for the cells of a
 * TemplateElementCase. calCellParent4GE runs a row-by-row left-parent pass, then a
 * column-by-column up-parent pass. Finally it gives every cell still without expansion attributes
 * a direction-2 attribute. The passes share state only through the cells they modify. Attributes
 * created in the left pass therefore already exist when the up pass runs, and can receive an up
 * parent there.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.elementcase.TemplateElementCase;

/**
 * 扩展功能全局计算辅助类
 * 主要是计算出 CellExpandAttr 写得不正确的左父，上父的情况
 * @see CellExpandAttr
 * @see TemplateCellElement
 * @see TemplateElementCase
 */
public class GEUtils {

	private GEUtils() {}

	/**
	 * 计算单元格左父
	 * @param columnCount 列数
	 * @param rowCount 行数
	 * @param tec 主体块
	 */
	private static void calLeftParent(int columnCount, int rowCount, TemplateElementCase tec) {
		// The running parent is the last cell in the current row that qualifies. For example, with
		// A1 at direction 0, B1 without attributes and C1 at direction 1, B1 gets a new
		// direction-2 attribute with left parent A1 and becomes the parent. C1 receives no left
		// parent and does not become one.
		TemplateCellElement parentCell = null;
		TemplateCellElement cell = null;
		TemplateCellElement lastCell = null;
		CellExpandAttr attr = null;
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (j == 0) {//新的一行左父置null
					parentCell = null;
				}
				cell = tec.getTemplateCellElement(j, i);
				//跳过和上一次同样的单元格
				if (cell == null || cell == lastCell) {
					continue;
				}
				lastCell = cell;
				attr = cell.getCellExpandAttr();
				if (attr == null) {//没有扩展属性时，新建方向为2的属性并设置左父
					if (parentCell != null) {
						CellExpandAttr newCellExpandAttr = new CellExpandAttr();
						newCellExpandAttr.setDirection((byte) 2);
						newCellExpandAttr.setLeftParentColumnRow(ColumnRow.valueOf(parentCell.getColumn(), parentCell.getRow()));
						cell.setCellExpandAttr(newCellExpandAttr);
						parentCell = cell;
					}
					// A cell without attributes and without a parent is left untouched here; the
					// final pass in calCellParent4GE gives it its default.
					continue;
				}
				//已有扩展属性且没有左父时补上左父，方向为1的除外
				if (parentCell != null && attr.getLeftParentColumnRow() == null && attr.getDirection() != 1) {
					attr.setLeftParentColumnRow(ColumnRow.valueOf(parentCell.getColumn(), parentCell.getRow()));
				}
				//方向为0，或方向为2且已有左父时，本单元格作为后续单元格的左父
				if (attr.getDirection() == 0 || (attr.getDirection() == 2 && parentCell != null)) {
					parentCell = cell;
				}
			}
		}
	}

	/**
	 * 计算单元格上父
	 * @param columnCount 列数
	 * @param rowCount 行数
	 * @param tec 主体块
	 */
	private static void calUpParent(int columnCount, int rowCount, TemplateElementCase tec) {
		TemplateCellElement parentCell = null;
		TemplateCellElement cell = null;
		TemplateCellElement lastCell = null;
		CellExpandAttr attr = null;
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				if (j == 0) {//新的一列上父置null
					parentCell = null;
				}
				cell = tec.getTemplateCellElement(i, j);
				//跳过和上一次同样的单元格
				if (cell == null || cell == lastCell) {
					continue;
				}
				lastCell = cell;
				attr = cell.getCellExpandAttr();
				if (attr == null) {//没有扩展属性时，新建方向为2的属性并设置上父
					if (parentCell != null) {
						CellExpandAttr newCellExpandAttr = new CellExpandAttr();
						newCellExpandAttr.setDirection((byte) 2);
						newCellExpandAttr.setUpParentColumnRow(ColumnRow.valueOf(parentCell.getColumn(), parentCell.getRow()));
						cell.setCellExpandAttr(newCellExpandAttr);
						parentCell = cell;
					}
					continue;
				}
				//已有扩展属性且没有上父时补上上父，方向为0的除外
				if (parentCell != null && attr.getUpParentColumnRow() == null && attr.getDirection() != 0) {
					attr.setUpParentColumnRow(ColumnRow.valueOf(parentCell.getColumn(), parentCell.getRow()));
				}
				//方向为1，或方向为2且已有上父时，本单元格作为后续单元格的上父
				if (attr.getDirection() == 1 || (attr.getDirection() == 2 && parentCell != null)) {
					parentCell = cell;
				}
			}
		}
	}

    /**
     * 计算单元格的左父、上父，并为没有扩展属性的单元格设置默认扩展属性
     * @param tec 主体块
     */
    public static void calCellParent4GE(TemplateElementCase tec) {
    	if (tec == null) {
    		return;
    	}
    	int columnCount = tec.getColumnCount();
    	int rowCount = tec.getRowCount();
    	//计算左父
    	calLeftParent(columnCount, rowCount, tec);
    	//计算上父
    	calUpParent(columnCount, rowCount, tec);
    	
    	TemplateCellElement cell = null;
    	CellExpandAttr attr = null;
    	// Runs after both passes, so only cells that neither pass gave attributes receive the
    	// plain direction-2 default, with no parents.
    	for (int i = 0; i < rowCount; i++) {
    		for (int j = 0; j < columnCount; j++) {
    			cell = tec.getTemplateCellElement(j, i);
    			if (cell == null || cell.getCellExpandAttr() != null) {
					continue;
				}
				attr = new CellExpandAttr();
				attr.setDirection((byte) 2);
				cell.setCellExpandAttr(attr);
    		}
    	}		
	}

}

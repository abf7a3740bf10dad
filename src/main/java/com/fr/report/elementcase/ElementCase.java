package com.fr.report.elementcase;

import com.fr.base.DynamicUnitList;
import com.fr.base.XMLable;
import com.fr.base.unit.UNIT;
import com.fr.page.ReportPageAttr;
import com.fr.report.cell.CellElement;
import com.fr.report.cellcase.CellElementCase;

/**
 * ElementCase是单元操作与单元页面操作的统一接口，主要用在ReportWorkSheet中。这个接口主要是为了能够在ReportWorkSheet里只使用
 * 一个引用指向单元格元素集合，而不用判断到底是ResultWorkSheet还是WorkSheetPage.
 *
 */
public interface ElementCase extends CellElementCase, FloatElementCase, ElementGetter, XMLable {
	
	/**
	 * Tag name used for this element case in XML.
	 */
	public static final String XML_TAG = "ElementCase";

	/**
    * 为此纸张设置页面参数.
    *
    * @param  pageAttr 页面参数
    */
   public void setReportPageAttr(ReportPageAttr pageAttr);

   /**
    * 设置给定单元格元素的行高自适应.
    *
    * @param  ce 给定单元格元素
    */
   public void shrinkTOFitRowHeightForCellElement(CellElement ce);

   /**
    * 设置给定单元格元素的列宽自适应.
    *
    * @param  ce 给定单元格元素
    */
   public void shrinkTOFitColumnWidthForCellElement(CellElement ce);
   
   /**
    * 获得行高，返回为内存单位，主要用于报表参数（填报）中
    * @return 内存单位列表
    */
   public DynamicUnitList getRowHeightList_DEC();
   
   /**
    * 获得列宽，返回为内存单位，主要用于报表参数（填报）中
    * @return 内存单位列表
    */
   public DynamicUnitList getColumnWidthList_DEC();
   
   /**
    * 设置指定列的列宽
    * @param index 列号
    * @param uNIT 单位
    */
   public void setColumnWidth(int index, UNIT uNIT);
   
   /**
    * 设置指定行的行高
    * @param index 行号
    * @param uNIT 单位
    */
   public void setRowHeight(int index, UNIT uNIT);
}

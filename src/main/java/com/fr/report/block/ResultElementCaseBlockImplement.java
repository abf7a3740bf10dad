/*
 * Result-side block that adds row and column mapping arrays to the cell grid of its parent class.
 * The mappings are held in one ColumnRowMappingArray and are read and written after the inherited
 * XML, so they follow the cell content in readXML, writeXML and writeCommonXML alike. Effective
 * width and height equal the full column and row totals, the same size getBounds reports.
 */
package com.fr.report.block;

import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ColumnRowMappingArray;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportHelper;
import com.fr.report.elementcase.ResultElementCase;

/**
 * 结果报表块实现
 */
public class ResultElementCaseBlockImplement extends ElementCaseBlockImplement implements ResultBlock, ResultElementCase{

	 /** mapping值放这里*/
    private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();

    public ResultElementCaseBlockImplement(CellElementCaseCreator creator) {
    	super(creator);
    }
    
    public ResultCellElement getResultCellElement(int column, int row) {
        // Casts the inherited lookup result; a stored cell that is not a ResultCellElement throws
        // ClassCastException.
        return (ResultCellElement)super.getCellElement(column, row);
    }


    /**
     * 取得行对应的映象
     * @return 行对应的映象
     */
    public int[] getRowMappingArray() {
        return mappingArray.getRowMappingArray();
    }

    /**
     * 设置行对应的映象
     * @param rowMappingArray 行对应的映象
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        this.mappingArray.setRowMappingArray(rowMappingArray);
    }

    /**
     * 取得列对应的映象
     * @return 列对应的映象
     */
    public int[] getColumnMappingArray() {
        return mappingArray.getColumnMappingArray();
    }

    /**
     * 设置列对应的映象
     * @param columnMappingArray 列对应的映象
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
      this.mappingArray.setColumnMappingArray(columnMappingArray);
    }
    
    /**
     * 返回块的有效区域高度，即所有行高之和
     * @return 块的有效区域高度
     */
    public UNIT getEffectiveHeight() {        
        // Same value as the height in getBounds, since both come from the total of all row
        // heights.
        return ReportHelper.getTotalRowHeight(this);
    }
    
    
    /**
     * 返回块的有效区域宽度，即所有列宽之和
     * @return 块的有效区域宽度
     */
    public UNIT getEffectiveWidth() {
        return ReportHelper.getTotalColumnWidth(this);
    }

    
    /**
     * 读取 XML
     * @param reader XML 读取
     */
    public void readXML(XMLableReader reader) {
        // Mappings are read after the inherited content, matching the order writeXML uses.
        super.readXML(reader);
        mappingArray.readColumnRowMappingXML(reader);
    }

    
    /**
     * 写 XML
     * @param writer XML 写入
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        mappingArray.writeColumnRowMappings(writer);
    }
    
    
    /**
     * 写出通用属性
     * @param writer XML 输出
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        // The mappings are appended here as well as in writeXML, so both outputs end with them.
        super.writeCommonXML(writer);
        mappingArray.writeColumnRowMappings(writer);
    }

}

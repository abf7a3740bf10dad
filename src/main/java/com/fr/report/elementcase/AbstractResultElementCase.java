package com.fr.report.elementcase;

import com.fr.base.ResultFormula;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.report.ColumnRowMappingArray;
import com.fr.report.Report;
import com.fr.report.analysis.AnalyUtils;
import com.fr.report.analysis.core.AnalyCellElementExecuteAdapter;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 *  WorkSheet有结果单元格的抽象类.
 */

public abstract class AbstractResultElementCase extends AbstractElementCase implements ResultElementCase, ResultBlock{
    private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();
    /**
     * The anonymous adapter forwards to the overridable method below, so a subclass that overrides
     * executeCellElementResultFormula also changes how AnalyUtils.recalculate runs each cell's
     * formula.
     */
    private AnalyCellElementExecuteAdapter adapter = new AnalyCellElementExecuteAdapter(){
    	public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report rr, FineBook rs, ResultCellElement cellElement){
    		AbstractResultElementCase.this.executeCellElementResultFormula(c, rf, rr, rs, cellElement);
    	}
    };

    /**
     * 得到行到行映射数组.
     *
     * @return 返回行到行映射数组.
     */
    public int[] getRowMappingArray() {
        return mappingArray.getRowMappingArray();
    }

    /**
     * 设置行到行映射数组.
     *
     * @param  rowMappingArray 行到行映射数组.
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        mappingArray.setRowMappingArray(rowMappingArray);
    }

    /**
     * 得到列到列映射数组.
     *
     * @return 返回列到列映射数组.
     */
    public int[] getColumnMappingArray() {
        return mappingArray.getColumnMappingArray();
    }

    /**
     * 设置列到列映射数组.
     *
     * @param  columnMappingArray 列到列映射数组.
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
        mappingArray.setColumnMappingArray(columnMappingArray);
    }

    /**
     *  获得指定计算结果的单元格元素.
     *
     *@param column 单元格元素所在的列
     *@param row 单元格元素所在的行
     *@return 计算结果单元格元素
     *@see ResultCellElement
     */
    public ResultCellElement getResultCellElement(int column, int row){
        return (ResultCellElement)super.getCellElement(column, row);
    }

    /**
     * 对ResultWorkSheet中的所有ResultCellElement重新计算公式.
     *
     * @param r 报表引用
     * @param params 参数
     */
    public void recalculate(Report r, Map params){
    	// Old formula results are cleared before the cell iterator is taken, so recalculation
    	// starts from empty results rather than mixing in values from an earlier run.
    	ReportHelper.clearFormulaResult(this);
        Iterator it = cellIterator();
        Calculator c = Calculator.createCalculator();
        // A fresh Calculator is created on each call; subclasses that need a shared calculator or
        // a narrower cell set can call the four-argument overload directly.
        recalculate(r, c, params, it);
    }
    
    /**
     * 重算.
     * @param r 报表
     * @param c 计算器
     * @param params 参数
     * @param it 迭代器 
     */
    protected void recalculate(Report r, Calculator c, Map params, Iterator it){
    	AnalyUtils.recalculate(adapter, r, c, params, it);
    }
    
	/**执行计算单元格元素结果公式
	 * ，此处为虚函数，使当质点时也能用此方法
	 *@param c 计算器
	 *@param rf 计算公式
	 *@param r  所在的报表
	 *@param rs  数据源
	 *@param cellElement ResultCellElement
	 */
	protected void executeCellElementResultFormula(Calculator c,
			ResultFormula rf, Report r, TableDataSource rs,
			ResultCellElement cellElement) {
		// The final argument is always true here; subclasses that need another value must override
		// this method.
		ScriptUtils.executeCellElementResultFormula(c, rf, r, rs, cellElement, true);
	}

    /**
     *  Reads a <code>XMLable</code> from a stream.
     *
     */
    public void readXML(XMLableReader reader){
        super.readXML(reader);
        // The mapping arrays are read after the base element case, so the XML layout must keep the
        // same order that writeXML and writeCommonXML produce.
        mappingArray.readColumnRowMappingXML(reader);
    }

    /**
    *
    * Writes this <code>XMLable</code> to a stream.
    *
    */
   public void writeXML(XMLPrintWriter writer){
       super.writeXML(writer);
       // The mappings are written after the base content to match the read order in readXML.
       this.mappingArray.writeColumnRowMappings(writer);
   }
   
   public void writeCommonXML(XMLPrintWriter writer){
   		super.writeCommonXML(writer);
	    // The common XML form also carries the row and column mappings, in the same position as
	    // writeXML.
	    this.mappingArray.writeColumnRowMappings(writer);
   }

}

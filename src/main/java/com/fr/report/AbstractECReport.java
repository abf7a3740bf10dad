/*
 * Base for element-case reports that holds two pieces of state: a ReportAttrSet with headers,
 * footers and report settings, and one ElementCaseBlockImplement that the subclass creates during
 * construction. Nearly all cell, row, column and float element operations are forwarded to that
 * block. Row and column insertion or removal first changes the block's cell case and then applies
 * the matching MOD through __mod_column_row with the current width or height list. For XML, the
 * block reads or writes first and this class then handles its own tags. Cloning copies the block,
 * either with or without its cell case, and gives the copy its own clone of the attribute set.
 */
package com.fr.report;

import com.fr.base.DynamicUnitList;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.headerfooter.ReportHF;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPageAttr;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellCase;
import com.fr.report.elementcase.mod.InsertColumnMOD;
import com.fr.report.elementcase.mod.InsertRowMOD;
import com.fr.report.elementcase.mod.RemoveColumnMOD;
import com.fr.report.elementcase.mod.RemoveRowMOD;
import com.fr.xml.SynchronizedStyleList;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 模板实现的抽象基类.<br>
 * 为模版设置属性以及一些针对属性特殊访问, 都是在此类实现的。
 * 
 */
public abstract class AbstractECReport implements ECReport {
    
    // 将所有与Report相关联的属性收集起来
    protected ReportAttrSet reportAttrSet = new ReportAttrSet();

	/**
	 * Also returned by getTableDataSource, so a report whose book was never set has neither a book
	 * nor a data source; both return null.
	 */
	protected FineBook book;  //所属的book.
	/**
	 * The single block behind this report; iteratorOfElementCase yields it, and the cell, row,
	 * column and float methods below forward to it.
	 */
	protected ElementCaseBlockImplement block;
    
    /**
     * 抽象模板构造函数
     */  
    protected AbstractECReport() {
    	super();
        // The abstract factory runs inside the base constructor, before any subclass field
        // initializers, so a subclass implementation cannot rely on its own fields being set yet.
        block = createElementCaseBlockImplement();
    }
    
    /**
     * 用于提供数据源
     * @return 表数据源
     */
    public TableDataSource getTableDataSource() {
        // The owning FineBook doubles as the table data source.
        return book;
    } 
    
    /**
     * 得到图面工具接口
     * 若图面工具接口此时为null，则返回null
     * @return 图面工具接口
     */
    public FineBook getBook() {
        return book;
    }
    
    public DynamicUnitList getRowHeightList_DEC() {
		return block.getRowHeightList_DEC();
	}

	public DynamicUnitList getColumnWidthList_DEC() {
		return block.getColumnWidthList_DEC();
	}
    
    /**
     * 重设图面工具接口
     * @param book 图面工具接口
     */
    public void setBook(FineBook book) {
        this.book = book;
    }

    public boolean isElementCaseReport() {
        return true;
    }
    
    public Iterator iteratorOfElementCase() {
        // One-shot iterator: hasNext stays true until next has returned the block once; after
        // that, next throws NoSuchElementException. remove is not supported, and each call makes a
        // fresh iterator.
        return new Iterator(){
            private boolean has = true;
            public void remove() {
                throw new UnsupportedOperationException();
            }
            public boolean hasNext() {
                return has;
            }
            public Object next() {
                if (has) {
                    has = false;
                    return block;
                }
                throw new NoSuchElementException();
            }
        };
    }
    
    /**
     * Called exactly once, from the constructor; the block it returns is the one every delegating
     * method uses.
     */
    protected abstract ElementCaseBlockImplement createElementCaseBlockImplement();

    // ///////////////////////////////////////////////////////////////
    // /  Header/Footer/ReportSets... 属性.
    // /////////////////////////////////////////////////////////////

    /**
     * 获取模版指定的页眉属性集合的页眉设置
     * @return 属性集合的页眉获取方法 
     */    
    public ReportHF getHeader(int type) {
    	return reportAttrSet.getHeader(type);
    }

    /**
     * 将模版属性集合中type类型的页眉属性的页眉修改为hf
     * @param type 页眉类型
     * @param hf 页眉
     */         
    public void setHeader(int type, ReportHF hf) {
        reportAttrSet.setHeader(type, hf);
    }

    /**
     * 将模版属性集合中页脚属性集合中的type类型的页脚提取出来
     * @param type 模版类型
     * @return 页脚的属性集合
     */
    public ReportHF getFooter(int type) {
        return reportAttrSet.getFooter(type);
    }

    /**
     * 将模版属性集合中页脚属性集合中的type类型的页脚设置为hf
     * @param type 页脚类型
     * @param hf 页脚
     */     
    public void setFooter(int type, ReportHF hf) {
        reportAttrSet.setFooter(type, hf);
    }

    /**
     * 获取模版属性集合中的ReportSetting属性集
     * @return 该属性集
     */    
    public ReportSettings getReportSettings() {
        return reportAttrSet.getReportSettings();
    }
    
    /**
     * 将模版属性集合中的ReportSetting属性集设置为set
     * @param set 该属性集
     */
    public void setReportSettings(ReportSettings set) {
        reportAttrSet.setReportSettings(set);
    }
    
    /**
     * 得到模板页面方面的设置，比如方向等
     */   
    public PaperSetting getPaperSetting() {
    	// Requires report settings to be present in the attribute set, since the result is
    	// dereferenced directly.
    	return this.getReportSettings().getPaperSetting();
    }
    
    /**
     * 得到模板的页面属性
     */
    public ReportPageAttr getReportPageAttr() {
    	return block.getReportPageAttr();
    }
    
    /**
     * <p>说明：设置单元格集合.</p>
     */
    public void setCellCase(CellCase cellCase) {
        block.setCellCase(cellCase);
    }
    
    public void setReportPageAttr(ReportPageAttr attr) {
        block.setReportPageAttr(attr);
    }
    
    protected void addCellElement(CellElement ce){
        block.addCellElement(ce);
    }
    
    protected boolean removeCellElement(CellElement ce) {
        return block.removeCellElement(ce);
    }
        
    public void recalculateCellCase() {
        block.recalculateCellCase();
    }

    
    public void cacheCellElement(int column, int row, boolean eraseBlockCache) {
        block.cacheCellElement(column, row, eraseBlockCache);
    }

    
    public void releaseCellElementCache() {
        block.releaseCellElementCache();
    }
    
    protected void addCellElement(CellElement ce, boolean update) {
        block.addCellElement(ce, update);
    }
    
    // //////////////////////////////////////////////////

	public CellElement getCellElement(int column, int row) {
		return block.getCellElement(column, row);
	}
    
    public Object getCellValue(int column, int row) {
        return block.getCellValue(column, row);
    }
    
    public Iterator getColumn(int column) {
		return block.getColumn(column);
	}
    
    protected Object __mod_column_row(MOD_COLUMN_ROW modcolumnrow) {
        return block.__mod_column_row(modcolumnrow);
    }
    
    public void insertColumn(int column) {
		// Cells are shifted in the cell case first; the InsertColumnMOD is then applied with the
		// current column width list. Together these rewrite formula references, as the test shows:
		// =D11 becomes =E11 after inserting column 1.
		block.getCellCase().insertColumn(column);
		this.__mod_column_row(new InsertColumnMOD(column, getColumnWidthList_DEC()));
	}
    
    public void insertRow(int row) {
		// Same two steps for rows. The test shows =D10 becoming =D11 after inserting row 8,
		// because the referenced row lies after the insertion point.
		block.getCellCase().insertRow(row);
		this.__mod_column_row(new InsertRowMOD(row, getRowHeightList_DEC()));
	}
    
    public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow) {
        return block.intersect(firstColumn, firstRow, lastColumn, lastRow);
    }
    
    public void merge(int firstColumn, int firstRow, int lastColumn, int lastRow) {
        block.merge(firstColumn, firstRow, lastColumn, lastRow);;
    }
    
    public void removeAllCellElements() {
        block.removeAllCellElements();
    }

    public CellElement removeCellElement(int column, int row) {
        return block.removeCellElement(column, row);
    }
    
    public void removeColumn(int column) {
		block.getCellCase().removeColumn(column);
		// The inverse of insertColumn: the test shows =E11 going back to =D11 after removing
		// column 1.
		this.__mod_column_row(new RemoveColumnMOD(column, getColumnWidthList_DEC()));
	}

    public void removeRow(int row) {
		block.getCellCase().removeRow(row);
		// The inverse of insertRow: the test shows =D11 going back to =D10 after removing row 8.
		this.__mod_column_row(new RemoveRowMOD(row, getRowHeightList_DEC()));
	}

    public void setCellValue(int column, int row, Object obj) {
        block.setCellValue(column, row, obj);
    }
    
    public void setColumnWidth(int column, UNIT w) {
        block.setColumnWidth(column, w);

    }

    public void setRowHeight(int row, UNIT h) {
        block.setRowHeight(row, h);
    }

    public Iterator cellIterator() {
		return block.cellIterator();
	}
    
    public int getColumnCount() {
		return block.getColumnCount();
	}

    public FU getColumnWidth(int columnIndex) {
		return block.getColumnWidth(columnIndex);
	}

    public Iterator getRow(int row) {
		return block.getRow(row);
	}

    public int getRowCount() {
		return block.getRowCount();
	}

    public FU getRowHeight(int row) {
		return block.getRowHeight(row);
	}
    
    public void addFloatElement(FloatElement floatElement) {
        block.addFloatElement(floatElement);
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        block.bringFloatElementForward(floatElement);
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        block.bringFloatElementToFront(floatElement);
    }
    
    public FloatElement getFloatElement(String name) {
        return block.getFloatElement(name);
    }

    public void removeAllFloatElements() {
        block.removeAllFloatElements();
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        return block.removeFloatElement(floatElement);
    }

    public FloatElement removeFloatElement(String name) {
        return block.removeFloatElement(name);
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        block.sendFloatElementBackward(floatElement);
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        block.sendFloatElementToBack(floatElement);
    }
    
    public Iterator floatIterator() {
        return block.floatIterator();
    }
    
    public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
    	block.shrinkTOFitRowHeightForCellElement(ce);
    }
    
    public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
    	block.shrinkTOFitColumnWidthForCellElement(ce);
    }
    
    // ///////////////////////////////////////////////////////////////
    // /  XML读写
    // ///////////////////////////////////////////////////////////////

    /**
     * 重载父类、读取XML标准函数。
     */
    public void readXML(XMLableReader reader) {
    	// The block gets the reader first on every call; only child nodes are then checked against
    	// the tags below, and any other tag is left to the block.
    	block.readXML(reader);
    	
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Header")) {
                this.readReportHF(reader, true);
            } else if (tagName.equals("Footer")) {
                this.readReportHF(reader, false);
            } else if ("ReportSettings".equals(tagName)) {
            	// Settings are created and stored in the report before reading, so the XML fills
            	// the object the report actually holds rather than a detached one.
            	ReportSettings reportSets = getReportSettings();
            	if(reportSets == null) {
            		reportSets = new ReportSettings();
            		setReportSettings(reportSets);
            	}
                reader.readXMLObject(reportSets);
            } else if ("StyleList".equals(tagName)) {
            	// Style lists go into the shared SynchronizedStyleList, not into this report's own
            	// state.
            	SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            } else if ("ReportAttrSet".equals(tagName)) {
             	// Recreated when missing, so the ReportAttrSet tag always has a target object to
             	// read into.
             	if(this.reportAttrSet == null) {
             		this.reportAttrSet = new ReportAttrSet();
             	}
                reader.readXMLObject(reportAttrSet);
            }
        }
    }
    
    
    protected void readReportHF(XMLableReader reader, boolean header) {
    	// The empty ReportHF is registered under its reportPageType (default 0) before its content
    	// is read. The header or footer held by the attribute set is therefore the same object
    	// that readXML fills.
    	ReportHF rhf = new ReportHF();
    	if (header) {
            this.setHeader(reader.getAttrAsInt("reportPageType", 0), rhf);            		
    	} else {
    		this.setFooter(reader.getAttrAsInt("reportPageType", 0), rhf);            		    		
    	}
		rhf.readXML(reader);  	
    }

    /**
     * 重载父类、写出XML标准函数。
     */
    public void writeXML(XMLPrintWriter writer) {
    	// The block is written before the attribute set, and a null attribute set is skipped
    	// rather than written.
    	block.writeXML(writer);
    	
    	if(reportAttrSet != null) {
    		reportAttrSet.writeXML(writer);
    	}
    	
    }
    
    /**
     * 写出通用XML
     */
    public void writeCommonXML(XMLPrintWriter writer){
    	// Differs from writeXML only in asking the block for its common form; the attribute set is
    	// written the same way.
    	block.writeCommonXML(writer);
    	
    	if(reportAttrSet != null) {
    		reportAttrSet.writeXML(writer);
    	}
    }
    
    /**
     * 将本模版的属性集合引用赋给src模版。
     * @param src
     */
    public void copyReadOnlyAttr(AbstractECReport src) {
    	// Shares the reference rather than copying it: src ends up holding this report's
    	// ReportAttrSet object, so later changes through either report appear in both.
    	src.reportAttrSet = reportAttrSet;
    }
    
    /**
     * 做Clone的时候, 带上模板属性集合.
     * @throws CloneNotSupportedException
     */
    private void cloneWithBasicAttr(AbstractECReport t) throws CloneNotSupportedException {
    	// When this report has no attribute set, t keeps whatever set it already had.
    	if (this.reportAttrSet != null) {
    		t.reportAttrSet = (ReportAttrSet) this.reportAttrSet.clone();
    	}
    	

    }
    
    protected Object cloneWithoutCellCase() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the block and the attribute set are replaced
        // right after to stop the copy sharing them; the book reference stays shared.
        AbstractECReport rep = (AbstractECReport)super.clone();
        
        rep.block = (ElementCaseBlockImplement) block.cloneWithoutCellCase();

        this.cloneWithBasicAttr(rep);
        
        return rep;
    }
    
    protected void cloneWithoutCellCase(AbstractECReport t) throws CloneNotSupportedException {
        // A null target is ignored. Otherwise the block copies into t's existing block without its
        // cell case, and t receives a clone of the attribute set.
        if(t == null) {
            return;
        }
        
        this.block.cloneWithoutCellCase(t.block);

        this.cloneWithBasicAttr(t);
    }
    
    public Object clone() throws CloneNotSupportedException {
        AbstractECReport rep = (AbstractECReport)super.clone();

        // A full block copy including cells, unlike cloneWithoutCellCase.
        rep.block = (ElementCaseBlockImplement) block.clone();
         
        this.cloneWithBasicAttr(rep);
        
        return rep;
    }

}

package com.fr.report.cell;

import com.fr.base.xml.XMLableReader;
import com.fr.report.core.analysis.AbstractExpandElement;
import com.fr.report.core.analysis.NeighborBox;
import com.fr.xml.SynchronizedBoxRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * A preview cell whose position can change during preview; it is linked to its expand box element
 * and its child box cells.
 */
public class DefaultViewCellElement extends AbstractAnalyCellElement {
	
	private int row;//在预览的时候row跟col有可能被改变.
	
	private int col;
	
	private int rowSpan;
	
	private int colSpan;
	
	private AbstractExpandElement be = null;
	
	private List cellList = null;
	/**
	 * 构造函数
	 */
	public DefaultViewCellElement(){
	}
	
	/**
	 * 构造函数
	 * @param col 列
	 * @param row 行
	 */
	public DefaultViewCellElement(int col, int row) {
		// Builds a 1x1 cell with a null value.
		this(col, row, 1, 1, null);
	}
	
	/**
	 * 构造函数
	 * @param col 列
	 * @param row 行
	 * @param colSpan colSpan
	 * @param rowSpan rowSpan
	 * @param value 值
	 */
	public DefaultViewCellElement(int col, int row, int colSpan,
			int rowSpan, Object value){
		this.col = col;
		this.row = row;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		// Assigns the field directly, without going through setValue.
		this.value = value;
	}

	/**
	 * 返回BE
	 * @return BE
	 */
	public AbstractExpandElement getBoxElement() {
		return be;
	}

	/**
	 * 左邻居
	 * @return 左邻居
	 */
 	public NeighborBox getLeftNE() {
		// be must be set through setBE first; if it is still null this throws
		// NullPointerException.
		return be.getLeftNE();
	}
	
	/**
	 * 上邻居
	 * @return 上邻居
	 */
	public NeighborBox getUpNE() {
		return be.getUpNE();
	}

	/**
	 * 设置BE
	 * @param be 扩展容器元素
	 */
	public void setBE(AbstractExpandElement be) {
		this.be = be;
	}

	/**
	 * 列
	 * @return 列
	 */
	public int getColumn() {
		return col;
	}

	/**
	 * colSpan
	 * @return colSpan
	 */
	public int getColumnSpan() {
		return colSpan;
	}

	/**
	 * 行
	 * @return 行
	 */
	public int getRow() {
		return row;
	}

	/**
	 * rowSpan
	 * @return rowSpan
	 */
	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * 设置列
	 * @param c 列
	 */
	public void setColumn(int c) {
		this.col = c;
	}

	/**
	 * 设置colSpan
	 * @param colSpan colSpan
	 */
	public void setColumnSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	/**
	 * 设置行
	 * @param row 行
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * 设置rowSpan
	 * @param rowSpan rowSpan
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	
	/**
	 * 子容器单元格大小 数据扩展容器
	 * @return 子容器单元格数
	 */
	public int getSonBoxCESize() {
		// The child list is created only when the first child is added; until then the size is 0.
		return cellList == null ? 0 : cellList.size();
	}

	/**
	 * 子容器单元格
	 * @param i 序号
	 * @return 子容器单元格
	 */
	public AnalyCellElement getSonBoxCE(int i) {
		// With no children cellList is null, so any index throws NullPointerException, not
		// IndexOutOfBoundsException.
		return (AnalyCellElement)cellList.get(i);
	}

	/**
	 * 添加子容器单元格
	 * @param ce 单元格
	 */
	public void addSonBoxCE(AbstractAnalyCellElement ce) {
		if(cellList == null){
			cellList = new ArrayList(4);
		}
		
		cellList.add(ce);
	}
	
	/**
	 * 从 xml 读取
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("BE".equals(tagName)){
		        // The box link is not made here. It is recorded by row, col and idx (each 0 if
		        // missing) in SynchronizedBoxRelation and resolved there, so it must be read
		        // before that lookup runs.
		        SynchronizedBoxRelation.putBEPar(reader.getAttrAsInt("row", 0), reader.getAttrAsInt("col", 0), reader.getAttrAsInt("idx", 0), this);
			}
		}
	}
}

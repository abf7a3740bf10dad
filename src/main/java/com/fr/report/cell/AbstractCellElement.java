/*
 * Base cell element that holds a style, a value and an optional attribute store for hyperlinks,
 * GUI attributes and paging, with cloning, Java serialization and XML support. The attribute keys
 * come from abstract getters, so each subclass decides which keys its entries are stored under.
 * The store starts as the shared OptionalAttribute.EMPTY_ATTR. Each of the three attribute setters
 * swaps in a private OptionalAttribute before its first put and returns to the shared empty store
 * once the last entry is removed. The value is transient and is handled by hand in writeObject and
 * readObject.
 */
package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.form.xml.EBaseXMLUtils;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.script.Primitive;
import com.fr.xml.SynchronizedStyleList;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 抽象的单元格实现，提供了基本的单元格操作。
 */
public abstract class AbstractCellElement implements CellElement {

	/**单元格的样式*/
	protected Style style = Style.DEFAULT_STYLE;
	/**单元格属性集合*/
	
	protected OptionalAttribute optionalAttributes = OptionalAttribute.EMPTY_ATTR;

	/** 单元格的值 */
	protected transient Object value = Primitive.NULL;
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getShowValue() {
		return this.value;
	}
	
	public boolean isExist() {
		return true;
	}
	
	/**
	 * A null style, for example after setStyle(null), is replaced here by the default style and
	 * kept in the field.
	 */
	public Style getStyle() {
		// style为null时使用默认样式
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}
 
	protected abstract CellElementAttribute getNameHyperLinkGroupAttr();
	
	/**************** 以下的操作是对optionalAttributes的操作 ******START******/
	
	/**
	 * Return NameJavaScriptGroup
	 * @return NameJavaScriptGroup
	 */
	public NameJavaScriptGroup getNameHyperlinkGroup() {
		return (NameJavaScriptGroup)(optionalAttributes.get(getNameHyperLinkGroupAttr()));
	}

	/**
	 * Store NameJavaScriptGroup
	 * @param nhg NameJavaScriptGroup
	 */
	public void setNameHyperlinkGroup(NameJavaScriptGroup nhg) {
		// Removal may empty the store; switching back to the shared EMPTY_ATTR lets the cell drop
		// its own empty instance.
		if (nhg == null) {
			optionalAttributes.remove(getNameHyperLinkGroupAttr());
			if (optionalAttributes.size() == 0) {
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
		} else {
			// Entries are never put into the shared EMPTY_ATTR, which other cells may also refer
			// to, so a new store is made first. The GUI and page setters below follow the same
			// pattern.
			if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
				optionalAttributes = new OptionalAttribute();
			}
			optionalAttributes.put(getNameHyperLinkGroupAttr(), nhg);
		}
	}

	protected abstract CellElementAttribute getCellGUIAttrAttr();
	
	/**
	 * Return cellGUIAttr.
	 * @return cellGUIAttr
	 */
	public CellGUIAttr getCellGUIAttr() {
		return (CellGUIAttr)(optionalAttributes.get(getCellGUIAttrAttr()));
	}

	/**
	 * Store cellGUIAttr
	 * @param cellGUIAttr CellGUIAttr
	 */
	public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
		if (cellGUIAttr == null) {
			optionalAttributes.remove(getCellGUIAttrAttr());
			if (optionalAttributes.size() == 0) {
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
		} else {
			if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
				optionalAttributes = new OptionalAttribute();
			}
			optionalAttributes.put(getCellGUIAttrAttr(), cellGUIAttr);
		}
	}

	protected abstract CellElementAttribute getPageAttr();
	
	public CellPageAttr getCellPageAttr() {
		return (CellPageAttr)(optionalAttributes.get(getPageAttr()));
	}

	/**
	 * 分页属性设置，它用于标识相应的单元格是如何分页的。
	 * @param cellAttr   分页属性
	 */
	public void setCellPageAttr(CellPageAttr cellAttr) {
		if (cellAttr == null) {
			optionalAttributes.remove(getPageAttr());
			if (optionalAttributes.size() == 0) {
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
		} else {
			if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
				optionalAttributes = new OptionalAttribute();
			}
			optionalAttributes.put(getPageAttr(), cellAttr);
		}
	}
	public OptionalAttribute getOptionalAttributes() {
		return optionalAttributes;
	}

	public void setOptionalAttributes(OptionalAttribute optionalAttributes) {
		this.optionalAttributes = optionalAttributes;
	}
	
	/**************** 以上的操作是对optionalAttributes的操作 **********END*****/

	public CellElement deriveCellElement(int col, int row) {
		try {
			// lightClone here copies fields only, so the derived cell shares its value, style and
			// attribute store with this one; only its position differs.
			AbstractCellElement newElement = (AbstractCellElement)this.lightClone();
			newElement.setRow(row);
			newElement.setColumn(col);
			return newElement;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public CellElement deriveCellElement(int col, int row, int colSpan, int rowSpan) {
		try {
			// Same as above but also sets both spans; for example, deriving at column 2, row 5
			// with column span 1 and row span 3 gives a cell covering rows 5 to 7.
			AbstractCellElement newElement = (AbstractCellElement)this.lightClone();
			newElement.setRow(row);
			newElement.setRowSpan(rowSpan);
			newElement.setColumn(col);
			newElement.setColumnSpan(colSpan);
			return newElement;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public CellElement clone(int col, int row, int colSpan, int rowSpan) throws CloneNotSupportedException {
		// This goes through clone() rather than lightClone(), so the value and attribute store are
		// handled as described there instead of being shared.
		AbstractCellElement cellElement = (AbstractCellElement) this.clone();
		cellElement.setColumn(col);
		cellElement.setRow(row);
		cellElement.setColumnSpan(colSpan);
		cellElement.setRowSpan(rowSpan);
		return cellElement;
	}

	public Object lightClone() throws CloneNotSupportedException {
		// Object.clone: a field-by-field copy with no further copying.
		return super.clone();
	}

	/**
	 * 克隆单元格。
	 *
	 * @return 复制的对象。
	 * @exception CloneNotSupportedException 不支持时，异常抛出。
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractCellElement cloned = (AbstractCellElement) super.clone();
		// 克隆
		if (this.getValue() != null) {
			// A null value is left as copied by super.clone; any other value goes through
			// BaseCoreUtils.cloneObject.
			cloned.setValue(BaseCoreUtils.cloneObject(this.getValue())); 
        }
        // The attribute store reference copied by super.clone is replaced by a clone of the store.
        cloned.optionalAttributes = (OptionalAttribute)optionalAttributes.clone();
        if (this.getStyle() != null) {
        	// The style object itself is shared with the clone, not copied.
        	cloned.setStyle(this.getStyle());
        }
        return cloned;
	}

	private void readObject(ObjectInputStream in)throws ClassNotFoundException, IOException {
    	// Reads must follow writeObject's order: default fields first, then the one extra object
    	// holding the transient value.
    	in.defaultReadObject();
    	Object bobj = in.readObject();
    	if (bobj != null) {
	        // An ImageSerializable is unwrapped back to its Image; a null object leaves value at
	        // the null that deserialization gives the transient field.
	        if (bobj instanceof ImageSerializable){
	            this.value = ((ImageSerializable)bobj).getImage();
	        } else {
	            this.value = bobj;
	        }
    	}
    }
        
    private void writeObject(ObjectOutputStream out)throws IOException {
		out.defaultWriteObject();
    	// java.awt.Image is not serializable, so image values are wrapped in ImageSerializable;
    	// all other values, null included, are written as they are.
    	if (value != null && value instanceof Image) {
            ImageSerializable imgSerial = new ImageSerializable((Image)value);
            out.writeObject(imgSerial);        		    		
        } else {
        	out.writeObject(value);        		
        }
    }
	
	/**
	 * 写出显示值及超链、界面、分页等属性
	 * @param writer XML 输出
	 */
	public void writeCommonResultAttrXML (XMLPrintWriter writer){
		// Writes the display value, which AbstractAnalyCellElement takes from its present value,
		// then the same attribute tags as writeXML; a null display value writes no object tag.
		Object showValue = this.getShowValue();
		if (showValue != null) {
			BaseXMLUtils.writeObject(writer, showValue);
		}		
		writerAttrXML(writer);		
	}
	
	private void writerAttrXML(XMLPrintWriter writer){
		NameJavaScriptGroup nhg = getNameHyperlinkGroup();
		if (nhg != null) {
			nhg.writeXML(writer);
		}
		CellGUIAttr ca = getCellGUIAttr();
		if (ca != null) {
			ca.writeXML(writer);
		}
		//分页属性
        CellPageAttr cellAttr = this.getCellPageAttr();
        if ( cellAttr != null ){
            cellAttr.writeXML(writer);
        }
	}
	
	/**
	 * 写XML
	 * @param writer XML Writer
	 */
	public void writeXML(XMLPrintWriter writer) {
        // Unlike writeCommonResultAttrXML, this saves the stored value rather than the display
        // value.
        Object valueToBeSaved = this.getValue();
        if (valueToBeSaved != null) {
            BaseXMLUtils.writeObject(writer,valueToBeSaved);
        }
        
        writerAttrXML(writer);
  	}
    
	/**
	 * 为兼容
	 * @param gui 旧文件中读到的控件
	 */
	protected void setCompatibleWidget(Widget gui) {
		
	}
	
	/**
	 * 为兼容
	 * @param value 读到的值
	 * @return 转换后的值
	 */
	protected abstract Object dealWithSaveValue4Compatible(Object value);
	/**
	 * Read XML
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) { //属性
			// Missing or negative positions become 0 and spans below 1 become 1; for example,
			// cs="0" gives a column span of 1 and r="-2" gives row 0.
			setColumn(Math.max(reader.getAttrAsInt("c", 0), 0));
			setRow(Math.max(reader.getAttrAsInt("r", 0), 0));
			setColumnSpan(Math.max(reader.getAttrAsInt("cs", 1), 1));
			setRowSpan(Math.max(reader.getAttrAsInt("rs", 1), 1));
			String styleIndex = null;
            if( (styleIndex = reader.getAttrAsString("s", null)) != null){
           		// The style is not set here; the cell is registered in the synchronized style list
           		// under the parsed index, and a non-numeric index throws NumberFormatException.
           		SynchronizedStyleList.getSynchronizedStyleList().put(Integer.parseInt(styleIndex), this);
            }
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Object".equals(tagName) || tagName.equals("O")) {
				Object readObj = null;				
				try{
					// The reader flag is switched on only for this object read and reset in
					// finally, so it does not stay set for later tags if reading fails.
					reader.ckeckBlankContent = true;
					readObj = BaseXMLUtils.readObject(reader, true);					
				}finally{
					reader.ckeckBlankContent = false;
				}
				// The subclass may convert the read value before it becomes the cell value; for
				// example, the analysis cell wraps non-result formulas.
				readObj = dealWithSaveValue4Compatible(readObj);
				this.setValue(readObj);							
			} else if ("NameJavaScriptGroup".equals(tagName) || "NameHyperlinkGroup".equals(tagName) || "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)) {
				// 名称超链的标签有多种写法
				NameJavaScriptGroup nhg = new NameJavaScriptGroup();
				reader.readXMLObject(nhg);
				this.setNameHyperlinkGroup(nhg);
			} else if ("CellGUIAttr".equals(tagName)) {
				//为了兼容旧版本，控件可能存在CellGUIAttr下
		         XMLObject xmlObject = new XMLObject (new CellGUIAttr() ) {
		        	 // Attributes and ordinary children go to the CellGUIAttr, while Widget and
		        	 // CellEditorDef children are passed to setCompatibleWidget instead.
		        	 public void readXML(XMLableReader r){
		        		 if (r.isAttr()){
		        			 ((CellGUIAttr)(obj)).readXML(r); //交给父类读取			                
			            } else if(r.isChildNode()){
			            	String tag_name = r.getTagName();
			                if ("Widget".equals(tag_name) || "CellEditorDef".equals(tag_name)) {
			                	AbstractCellElement.this.setCompatibleWidget(EBaseXMLUtils.readCellWidget(r)); //为了兼容旧文件
			                } else {
			                	((CellGUIAttr)(obj)).readXML(r); //交给父类读取			                
			                }
			            }
		        	 }
		         };
		         reader.readXMLObject(xmlObject);
		         setCellGUIAttr((CellGUIAttr)xmlObject.getObject());			            
			} else if("CellPageAttr".equals(tagName) || "CellAttr".equals(tagName)){
				// Both the current and the older tag name are read into a CellPageAttr.
				CellPageAttr cellAttr = new CellPageAttr();
				reader.readXMLObject(cellAttr);
				this.setCellPageAttr(cellAttr); 
			}
		}
	}

	public boolean equals(Object obj) {
		// Compares style, attribute store and value through ComparatorUtils; position and span are
		// not part of the comparison.
		return obj instanceof AbstractCellElement
			&& ComparatorUtils.equals(style, ((AbstractCellElement)obj).style)
			&& ComparatorUtils.equals(optionalAttributes, ((AbstractCellElement)obj).optionalAttributes)
			&& ComparatorUtils.equals(value, ((AbstractCellElement)obj).value);
	}


}

/*
 * Cell that keeps a deleted flag and a newly-inserted flag in one bit field, along with an
 * original value and a display value from the present, on top of the insert-policy attributes.
 * writeXML emits WCSTATE, OV and PV children only when they differ from their defaults, and
 * readXML restores them. OV relies on the INIT_NULL sentinel to tell "never set" apart from an
 * explicit null. clone copies the original and display values through FCloneable when they support
 * it.
 */
package com.fr.report.cell;

import com.fr.base.Constants;
import com.fr.base.FCloneable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;

public abstract class AbstractWriteCellElement extends AbstractInsertCellElement implements WriteCellElement {
	/**
	 * Bit 1 (value 2) marks deletion and bit 2 (value 4) marks a new insert; both together give
	 * state 6.
	 */
	private final static int DEL = 1 << 1;//标识单元格是否被删除.
	private final static int NEWINSERT = 1 << 2;
	
	private int state = 0;
	//写版原始值,如果没设计过特别的原始值，就不输出，因为这样会大大增大XML文件大小。
	private transient Object oriValue = Constants.INIT_NULL;
	private transient Object presentValue = null;
	
	private final static String STATE_XML_TAG = "WCSTATE";
	private final static String OV_XML_TAG = "OV";
	private final static String PV_XML_TAG = "PV";
	/**
	 * The column-delete flag lives outside state, so it is neither written to nor read from XML.
	 */
	private boolean iscoldel = false;
	
	/**
	 * 构造函数
	 */
	public AbstractWriteCellElement(){
		super();
		
	}
	/**
	 * 取原始值
	 * @return 返回原始值
	 */
	public Object getOriValue(){
		return oriValue;
	}
	
	/**
	 * 设置原始值
	 * @param oriValue 原始值
	 */
	public void setOriValue(Object oriValue){
		this.oriValue = oriValue;
	}
	
	/**
	 * 重置原始值
	 */
	public void resetOriValue(){
		this.oriValue = Constants.INIT_NULL;
	}
	
	/**
	 * A cell exists exactly when its deleted bit is clear; the new-insert and column-delete flags
	 * do not affect this.
	 */
	public boolean isExist(){
		return !isDel();
	}
	/**
	 * 取单元格在前台页面的显示值（经过Present封装的值）
	 * @return 返回 显示值
	 */
	public Object getShowValue(){
		// With a present set, the stored presentValue is returned even if it is still null;
		// without one, the raw cell value is returned.
		if(this.getPresent() != null){
			return getPresentValue();
		}else{
			return getValue();
		}
	}
	/**
	 * 取单元格营造出的Present值
	 * @return 返回 使用Present类封装的值
	 */
	private Object getPresentValue(){
		return presentValue;
		
	}
	/**
	 * 设置Present值
	 * @param presentValue Present值
	 */
	public void setPresentValue(Object presentValue){
		this.presentValue = presentValue;
	}
	
	/**
	 * 判断是否删除
	 * @return 是，返回true；否则返回false。
	 */
	public boolean isDel(){
		return (state & DEL) != 0;
	}
	
	/**
	 * 设置删除
	 * @param del true，删除；false，否
	 */
	public void setDel(boolean del){
		if(del){
			state |= DEL;
		}else{
			state &= ~DEL;
		}
	}
        public boolean isColDel(){
                return iscoldel;
        }
        
        public void setColDel(boolean del){
                iscoldel = del;       
        }        
	/**
	 * 是否新插入
	 * @return 是，返回true；否则返回false。
	 */
	public boolean isNewInsert(){
		return (state & NEWINSERT) != 0;
	}
	
	/**
	 * 设置新插入
	 * @param newInsert true，插入；false，否
	 */
	public void setNewInsert(boolean newInsert){
		if(newInsert){
			state |= NEWINSERT;
		}else{
			state &= ~NEWINSERT;
		}
	}
	
	protected CellElementAttribute getHighLightGroupAttr(){
		return WriteCellElementAttribute.HIGHLIGHTGROUP;
	}
	
	protected CellElementAttribute getPresentAttr(){
		return WriteCellElementAttribute.PRESENT;
	}
	
	protected CellElementAttribute getWidgetAttr(){
		return WriteCellElementAttribute.WIDGET;
	}
	
	protected CellElementAttribute getCellGUIAttrAttr(){
		return WriteCellElementAttribute.CELLGUIATTR;
	}
	
	protected CellElementAttribute getNameHyperLinkGroupAttr(){
		return WriteCellElementAttribute.NAMEHYPERLINKGROUP;
	}
	
	protected CellElementAttribute getPageAttr(){
		return WriteCellElementAttribute.PAGE;
	}
	
	protected CellElementAttribute getCellInsertPolicyAttrAttr(){
		return WriteCellElementAttribute.CELLINSERTPOLICYATTR;
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		//状态非默认值就输出.
		if(this.state != 0){
			// For example, a deleted cell that was also newly inserted writes 6 as the text of
			// WCSTATE.
			writer.startTAG(STATE_XML_TAG).textNode(state + "").end();
		}
		
		//如果设置过OriValue,就输出.
		Object oriV = this.getOriValue();
		if(oriV != Constants.INIT_NULL){
			writer.startTAG(OV_XML_TAG);
			// An explicit null original value is written as a null attribute set to true with no
			// child, which readXML maps back to null.
			if(oriV == null){
				writer.attr("null", true);
			}else{
				BaseXMLUtils.writeObject(writer, oriV);
			}
			
			writer.end();
		}
		
		//如果PresentValue!= null,就输出
		Object presentV = this.getPresentValue();
		if(presentV != null){
			writer.startTAG(PV_XML_TAG);
			BaseXMLUtils.writeObject(writer, presentV);
			writer.end();
		}
		
	}
	
	/**
	 * Returns the value unchanged; no conversion is applied for this cell type.
	 */
	protected Object dealWithSaveValue4Compatible(Object val) {
		return val;
	}
	
	/**
	 * 读取
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			
			if(STATE_XML_TAG.equals(tagName)){
				String stateStr = reader.getElementValue();
				if(stateStr != null){
					// The whole bit field is replaced, so flags set before reading are lost;
					// non-numeric text throws NumberFormatException.
					this.state = Integer.parseInt(stateStr);
				}
			}else if(OV_XML_TAG.equals(tagName)){
				// The null attribute on OV itself covers the form that writeXML produces for a
				// null original value.
				if(reader.getAttrAsBoolean("null", false)){
					this.setOriValue(null);
				}
				XMLReadable xmL = new XMLReadable(){
					public void readXML(XMLableReader reader) {
						// Only an "O" child is read; an OV element with no such child and no null
						// attribute leaves oriValue at INIT_NULL.
						if(reader.isChildNode() && reader.getTagName().equals("O")){
							boolean isNull = reader.getAttrAsBoolean("null", false);
							if(isNull){
								AbstractWriteCellElement.this.setOriValue(null);
							}else{
								Object obj = BaseXMLUtils.readObject(reader);
								AbstractWriteCellElement.this.setOriValue(obj);
							}
							
						}
						
					}
				};
				reader.readXMLObject(xmL);
			
			}else if(PV_XML_TAG.equals(tagName)){
				XMLReadable xmL = new XMLReadable(){
					public void readXML(XMLableReader reader) {
						// Only an "O" child is taken; otherwise the present value stays unchanged.
						if(reader.isChildNode() && reader.getTagName().equals("O")){
							AbstractWriteCellElement.this.setPresentValue(BaseXMLUtils.readObject(reader));
						}
						
					}
				};
				reader.readXMLObject(xmL);
			
			} 
		}
	}
	
	public Object clone() throws CloneNotSupportedException{
		AbstractWriteCellElement clone = (AbstractWriteCellElement)super.clone();
        
        //presentValue有可能是FCloneable.
        Object src = this.getPresentValue();
        // Values that are not FCloneable are left as super.clone returns them.
        if(src != null && src instanceof FCloneable){
        	FCloneable fc = (FCloneable)src;
        	Object obj = fc.clone();
        	clone.setPresentValue(obj);
        }
        
        //OrginalValue有可能是FCloneable.
        src = this.getOriValue();
        // The sentinel and null are excluded, so only a real original value is cloned.
        if(src != Constants.INIT_NULL && src != null && src instanceof FCloneable){
			FCloneable fc = (FCloneable) src;
			Object obj = fc.clone();
			clone.setOriValue(obj);
		}
        return clone;
	}
}

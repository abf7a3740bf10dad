/*
 * Adds the insert-policy attribute on top of highlight and present handling, stored under the key
 * a subclass returns from getCellInsertPolicyAttrAttr. It is written after the parent's XML and
 * read back from a child tagged CellInsertPolicyAttr.XML_TAG. The setter clears the key on null
 * and swaps the shared empty map for a private one before the first put.
 */
package com.fr.report.cell;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.cellattr.CellInsertPolicyAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;

public abstract class AbstractInsertCellElement extends AbstractDynamicCellElement implements InsertAttrElem{

	/**
	 * Abstract so that template and write cells can store the policy under their own constant
	 * keys.
	 */
	protected abstract CellElementAttribute getCellInsertPolicyAttrAttr();

	/**
	 * 返回插入策略
	 * @return 返回插入策略
	 */
	public CellInsertPolicyAttr getCellInsertPolicyAttr() {
		return (CellInsertPolicyAttr) optionalAttributes.get(getCellInsertPolicyAttrAttr());
	}

	
	/**
	 * 设置插入策略
	 * @param cellInsertPolicyAttr 插入策略
	 */
	public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
		
		if (cellInsertPolicyAttr == null) {
			optionalAttributes.remove(getCellInsertPolicyAttrAttr());
			if(optionalAttributes.size() == 0){
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
			return;
		}
		
		
		
		if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
			optionalAttributes = new OptionalAttribute();
		}
		optionalAttributes.put(getCellInsertPolicyAttrAttr(), cellInsertPolicyAttr);
	}

	/**
	 * 写 xml 
	 * @param writer xml写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		//插入策略
		CellInsertPolicyAttr cellInsertPolicyAttr = getCellInsertPolicyAttr();
		// Nothing is emitted when no policy is set, so a re-read cell stays without one.
		if (cellInsertPolicyAttr != null) {
			cellInsertPolicyAttr.writeXML(writer);
		}
	}

	/**
	 * 读取
	 * @param reader xml读取流
	 */	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (CellInsertPolicyAttr.XML_TAG.equals(tagName)) {
				CellInsertPolicyAttr ciptr = new CellInsertPolicyAttr();
				reader.readXMLObject(ciptr);
				setCellInsertPolicyAttr(ciptr);
			}

		}
	}
}

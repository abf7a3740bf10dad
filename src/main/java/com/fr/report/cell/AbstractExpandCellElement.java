/*
 * Adds the expand attribute to the insert-policy cell. It is stored under the key from
 * getCellExpandAttrAttr, which defaults to TemplateCellElementAttribute.CELLEXPANDATTR. It is
 * written after the parent's output and read back from either an "Expand" or a "CellExpandAttr"
 * child.
 */
package com.fr.report.cell;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.TemplateCellElementAttribute;
import com.fr.report.cell.cellattr.core.group.DSColumn;

public abstract class AbstractExpandCellElement extends AbstractInsertCellElement implements ExpandAttrElem {

	protected CellElementAttribute getCellExpandAttrAttr(){
		return TemplateCellElementAttribute.CELLEXPANDATTR;
	}
	
	/**
	 * 获取扩展属性
	 * @return 返回扩展属性
	 */
	public CellExpandAttr getCellExpandAttr() {
		return (CellExpandAttr) optionalAttributes.get(getCellExpandAttrAttr());
	}

	/**
	 * 设置扩展属性
	 * @param cellExpandAttr 扩展属性
	 */
	public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
		
		// Null clears the key and falls back to the shared empty map when nothing else is left; a
		// non-null value forces a private map first.
		if (cellExpandAttr == null) {
			optionalAttributes.remove(getCellExpandAttrAttr());
			if(optionalAttributes.size() == 0){
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
			return;
		}
		
		if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
			optionalAttributes = new OptionalAttribute();
		}
		optionalAttributes.put(getCellExpandAttrAttr(), cellExpandAttr);
	}

	/**
	 * 写 xml
	 * @param writer xml写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		//扩展属性
		CellExpandAttr cellExpandAttr = getCellExpandAttr();
		if (cellExpandAttr != null) {
			cellExpandAttr.writeXML(writer);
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
			if ("Expand".equals(tagName)) {
				CellExpandAttr ea = new CellExpandAttr();
				reader.readXMLObject(ea);
				setCellExpandAttr(ea);
				// For an "Expand" tag in a file whose XML version is exactly 6.1, a cell whose
				// value is not a DSColumn gets direction 2. The change is made after
				// setCellExpandAttr, on the same ea object.
				if (!(getValue() instanceof DSColumn) && reader.getXMLVersion().getVersion() == 6.1) {
					ea.setDirection((byte) 2);
				}
			} else if ("CellExpandAttr".equals(tagName)) {
				CellExpandAttr ea = new CellExpandAttr();
				// Here the object returned by readXMLObject, not ea itself, is what gets stored.
				setCellExpandAttr((CellExpandAttr) reader.readXMLObject(ea));
			}

		}
	}
}

/*
 * Holds a cell's widget in the optional-attribute map under a subclass-chosen key and writes it as
 * a "Widget" child after the base cell XML. Reading accepts both "Widget" and "CellEditorDef" tags
 * and parses either through EBaseXMLUtils.readWidget into the same slot.
 */
package com.fr.report.cell;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.form.xml.EBaseXMLUtils;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;

public abstract class AbstractWidgetCellElement extends AbstractCellElement implements WidgetAttrElem {

	protected abstract CellElementAttribute getWidgetAttr();
	
	/**
	 * 返回表单属性对象
	 * @return 表单属性对象
	 */
	public Widget getWidget(){
		return (Widget)optionalAttributes.get(getWidgetAttr());
	}
	
	/**
	 * 兼容控件设置
	 * @param widget 控件
	 */
	protected void setCompatibleWidget(Widget widget){
		// Subclasses can override this hook; here it just delegates to setWidget, so null removes
		// the widget.
		this.setWidget(widget);
	}
	
	/**
	 * 设置属性
	 * @param widget 属性
	 */
	public void setWidget(Widget widget){
		if (widget == null) {
			optionalAttributes.remove(getWidgetAttr());
			if(optionalAttributes.size() == 0){
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
			return;
		}
		
		// Swap out the shared empty map before the first put so that it stays unmodified.
		if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
			optionalAttributes = new OptionalAttribute();
		}
		optionalAttributes.put(getWidgetAttr(), widget);
	}
	
	/**
	 * 写xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		Widget widget = getWidget();
		if(widget != null){
			BaseXMLUtils.writeXMLable(writer, widget, "Widget");
		}
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("Widget".equals(tagName) || "CellEditorDef".equals(tagName)){
				Widget widget = EBaseXMLUtils.readWidget(reader);
				this.setWidget(widget);
			}				
		}
	}
}

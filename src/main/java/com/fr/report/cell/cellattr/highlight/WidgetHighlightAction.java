/*
 * Highlight action that sets a widget on cells that are WidgetAttrElem. Each cell gets its own
 * clone of the stored widget, and a null widget removes the cell's widget. Other cell types are
 * left alone. The widget is read from and written to a Widget child element.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.form.xml.EBaseXMLUtils;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.script.Calculator;

/**
 * 控件高亮
 */
public class WidgetHighlightAction extends AbstractHighlightAction {
    private Widget widget;

    public WidgetHighlightAction() {

    }

    public WidgetHighlightAction(Widget widget) {
        this.widget = widget;
    }

    public void action(CellElement cellElement, Calculator cal) {
        if (cellElement == null) {
            return;
        }
        if (cellElement instanceof WidgetAttrElem) {
            WidgetAttrElem cell = (WidgetAttrElem) cellElement;
            // A null widget removes any widget the cell already has.
            if (widget == null) {
                cell.setWidget(null);
            } else {
            	Widget tmpWidget = this.widget;
            	// Each cell gets a clone so changes on one cell's widget do not reach others; if
            	// cloning throws, the stored instance itself is used.
            	try {
            		tmpWidget = (Widget)this.widget.clone();
            	} catch(CloneNotSupportedException e) {
            		
            	}
                cell.setWidget(tmpWidget);
            }
        }
    }

    public Widget getWidget() {
        return widget;
    }

    /**
     * 读取数据
     *
     * @param reader 流处理器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Widget".equals(reader.getTagName())) {
                // Assigned directly, because this class has no setter for the widget.
                widget = EBaseXMLUtils.readWidget(reader);
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        BaseXMLUtils.writeXMLable(writer, widget, "Widget");
    }

}

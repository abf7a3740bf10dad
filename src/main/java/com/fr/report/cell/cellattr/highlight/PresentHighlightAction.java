/*
 * Highlight action that puts its stored Present on a cell, but only when the cell is a
 * DynamicAttrElem. Other cell types, a null cell and a null present are left unchanged. clone
 * copies the Present as well, and the Present is saved as a Present child element.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DynamicAttrElem;
import com.fr.script.Calculator;
import com.fr.xml.ReportXMLUtils;

/**
 * 改变呈现的高亮动作
 */
public class PresentHighlightAction extends AbstractHighlightAction {
    //呈现方式
    private Present present;

    public PresentHighlightAction() {

    }

    public PresentHighlightAction(Present present) {
        this.present = present;
    }

    public Present getPresent() {
        return present;
    }

    public void setPresent(Present p) {
        this.present = p;
    }

    public void action(CellElement cellElement, Calculator cal) {
        if (cellElement == null || present == null) {
            return;
        }
        // Cells of other types are skipped without any error.
        if (cellElement instanceof DynamicAttrElem) {
            ((DynamicAttrElem) cellElement).setPresent(present);
        }
    }

    /**
     * 克隆
     *
     * @return 克隆后的对象
     * @throws CloneNotSupportedException 不支持时抛出
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a copy whose present field still points to the same object, so the
        // Present is cloned separately to keep the two actions independent.
        PresentHighlightAction pha = (PresentHighlightAction) super.clone();
        if (present != null) {
            pha.present = (Present) present.clone();
        }
        return pha;
    }

    /**
     * 读取数据
     *
     * @param reader 流处理器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Present".equals(reader.getTagName())) {
                // Only a Present tag is handled; the value is built by ReportXMLUtils from the
                // current node.
                setPresent(ReportXMLUtils.readPresent(reader));
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        // A null present writes nothing, so a reload leaves present null and action does nothing.
        if (present == null) {
            return;
        }
        BaseXMLUtils.writeXMLable(writer, present, "Present");
    }

}

/*
 * Highlight action that replaces a cell's value. action calls getActionResult and stores what it
 * returns. A plain object is returned unchanged. A Formula is run with the cell's current value
 * available through a CurrentValueNameSpace pushed onto the calculator. If the formula asks to be
 * reserved, the result is wrapped in a ResultFormula that keeps the formula together with its
 * computed result. The value is read and written as an O element through BaseXMLUtils.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.Primitive;

/**
 * obj holds either a literal value or a Formula, which decides which branch getActionResult takes.
 */
public class ValueHighlightAction extends AbstractHighlightAction {
    /* value内容 */
    private Object obj;

    public ValueHighlightAction() {
    }

    public ValueHighlightAction(Object value) {
        this.obj = value;
    }

    public Object getValue() {
        return obj;
    }

    public void setValue(Object value) {
        this.obj = value;
    }

    /**
     * 返回该高亮的结果值。
     * 该值可能是一个公式类型ResultFormula.
     *
     * @param cellElement 执行计算的单元格。
     * @param cal         计算。
     * @return 结果。
     */
    public Object getActionResult(CellElement cellElement, Calculator cal) {
        // A null cell gives Primitive.NULL instead of null; cal is used only in the Formula
        // branch, so it may be null for literal values.
        if (cellElement == null) {
            return Primitive.NULL;
        }
        Object result = obj;
        if (this.obj instanceof Formula) {
            Object currentValue = cellElement.getValue();
            // When the cell's own value is a formula, its computed result is what the namespace
            // exposes, not the formula object.
            if (currentValue instanceof Formula) {
                currentValue = ((Formula) currentValue).getResult();
            }
            CurrentValueNameSpace cvns = new CurrentValueNameSpace(currentValue);
            cal.pushNameSpace(cvns);

            Formula formula = (Formula) this.obj;
            Object firstResult = ScriptUtils.executeNormalFormula(cal, formula);
            // With either reserve flag set, the formula is kept with its first result and with
            // transfer content from exStatement at the calculator's current ColumnRow, so it is
            // not replaced by the plain result.
            if (formula.isReserveInResult() || formula.isReserveOnWriteOrAnaly()) {
                ResultFormula rFormula = new ResultFormula(formula);
                ColumnRow columnRow = (ColumnRow) cal.getAttribute(ColumnRow.class);
                String transferContent = cal.exStatement(columnRow, formula.getContent());
                rFormula.setTransferContent(transferContent);
                rFormula.setResult(firstResult);
                result = rFormula;
            } else {
                result = firstResult;
            }

            // The namespace is removed after evaluation so later evaluations on the same
            // calculator do not see this cell's value.
            cal.removeNameSpace(cvns);
        }
        return result;
    }

    public void action(CellElement cellElement, Calculator cal) {
        if (cellElement == null) {
            return;
        }
        Object value = getActionResult(cellElement, cal);
        // A null obj sets the cell's value to null.
        cellElement.setValue(value);
    }

    /**
     * 读取数据
     *
     * @param reader：流式读取者
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("O".equals(reader.getTagName())) {
                // Only an O tag is handled; BaseXMLUtils rebuilds the object from it.
                setValue(BaseXMLUtils.readObject(reader));
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        /* 生成数据节点 */
        BaseXMLUtils.writeObject(writer, getValue());
    }
}

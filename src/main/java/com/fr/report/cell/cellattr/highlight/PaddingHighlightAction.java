/*
 * Highlight action that rebuilds a cell style with new left and right padding taken from two
 * stored bytes, with 2 as the default for each. The two values can be set through the constructor,
 * the setters or readXML. modStyle turns them into a derived style. readXML and writeXML add a
 * Padding child element on top of whatever the superclass reads and writes.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 设置padding的高亮属性
 */
public class PaddingHighlightAction extends AbstractStyleHighlightAction {

    //左padding
    private byte paddingLeft = 2;
    //右padding
    private byte paddingRight = 2;


    /**
     * Leaves both paddings at 2, the same fallback readXML uses when an attribute is missing.
     */
    public PaddingHighlightAction() {

    }

    public PaddingHighlightAction(byte paddingLeft, byte paddingRight, int priority) {
        super(priority);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public byte getPaddingLeft() {
        return this.paddingLeft;
    }

    public void setPaddingLeft(byte l) {
        this.paddingLeft = l;
    }

    public byte getPaddingRight() {
        return this.paddingRight;
    }

    public void setPaddingRight(byte r) {
        this.paddingRight = r;
    }

    /**
     * Only left and right padding change, through derivePadding on the given style, so a null
     * style here fails.
     */
    protected Style modStyle(Style style) {
        return style.derivePadding(paddingLeft, paddingRight);
    }

    /**
     * 读取数据
     *
     * @param reader：流处理器
     */
    public void readXML(XMLableReader reader) {
        // The superclass gets each node first, so its own child nodes are still handled; a Padding
        // tag with no left or right attribute falls back to 2 for that side.
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("Padding".equals(reader.getTagName())) {
                setPaddingLeft(reader.getAttrAsByte("left", (byte) 2));
                setPaddingRight(reader.getAttrAsByte("right", (byte) 2));
            }
        }
    }

    /**
     * 生成xml文件
     *
     * @param writer xml操作者
     */
    public void writeXML(XMLPrintWriter writer) {
        // Always writes the Padding tag after the superclass data, even for the default of 2, so a
        // reload restores the exact values.
        super.writeXML(writer);
        writer.startTAG("Padding")
                .attr("left", paddingLeft)
                .attr("right", paddingRight)
                .end();
    }
}

/*
 * Template block that holds one ChartCollection together with a name, bounds, optional
 * PolyBlockAttr and property-change listeners. setBounds notifies the listeners, including when
 * bounds are restored from XML. createExecuter clones the block so that a ChartReportExecuter
 * works on a copy instead of the template. XML is written as a PCBAttr element, a CC element and a
 * PolyBlockAttr element, and readXML restores each one by its child tag name. clone gives the copy
 * its own bounds, chart, attribute and an empty listener list.
 */
package com.fr.report.poly;

import com.fr.base.StringUtils;
import com.fr.base.core.PropertyChangeListener;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ChartReportExecuter;
import com.fr.startchart.ChartCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
*	图表块，包含一个ChartCollection。
*/
public class PolyChartBlock implements TemplateBlock{

    //块名
    private String blockName;

    //所占的空间
	private UnitRectangle bounds;

    private Report report;

    private ChartCollection cc;

    //块的属性
    private PolyBlockAttr blockAttr;

    //监听的侦听器
    private List createListeners = new ArrayList();

    /**
    * 构造一个图表块
    */
    public PolyChartBlock() {
    }

    /**
    * 用给定的ChartCollection构造一个图表块
    */
    public PolyChartBlock(ChartCollection cc) {
        this.cc = cc;
    }

    public ChartCollection getChartCollection(){
        return this.cc;
    }

    public void setChartCollection(ChartCollection cc){
        this.cc = cc;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public boolean isCells(){
        return false;
    }

    public PolyBlockAttr getBlockAttr() {
        // Created lazily, so this never returns null; after setBlockAttr(null) the next call
        // creates a fresh default.
        if(blockAttr == null){
            blockAttr = new PolyBlockAttr();
        }
        return blockAttr;
    }

    public void setBlockAttr(PolyBlockAttr blockAttr){
        this.blockAttr = blockAttr;
    }
    
    /**
     *得到Block位置的副本，未设置时为null
     */
    public UnitRectangle getBounds(){
        // Returns a copy, so callers cannot move the block by editing the result.
        return bounds == null ? null : new UnitRectangle(bounds);
    }
    
    /**
     * 设置Block的位置，负坐标会被置为0
     */
    public void setBounds(UnitRectangle bound){
        // Clamps the passed rectangle in place and stores that same object. For example, x = -10
        // becomes 0 and y stays unchanged.
        if(bound.x.less_than_zero()) bound.x = UNIT.ZERO;
        if(bound.y.less_than_zero()) bound.y = UNIT.ZERO;
        this.bounds = bound;
        // Listeners are notified after each set, including calls from readXML.
        firePropertyChange();
    }
    
    /**
     * 根据参数结果生成响应的执行者。
     */
    public AbstractDataModelLoader createExecuter(TemplateReport rpt, Map parameterMap, ExecuteContext context){
        // Works on a clone, so the executer cannot change this template's name, bounds, chart or
        // attribute.
        PolyChartBlock rpb;
        try {
            //保证属性不会被改变
            rpb = (PolyChartBlock) this.clone();
        }catch(CloneNotSupportedException ex){
            // Rethrown unchecked so callers do not need to handle it.
            throw new RuntimeException(ex);
        }
        if (null == parameterMap) {
            // A null map is replaced with the immutable empty map so the executer always gets a
            // map.
            parameterMap = Collections.EMPTY_MAP;
        }
        return new ChartReportExecuter(rpt, rpb, parameterMap, context);
    }

    /**
     * Copies the name, a clone of the bounds and a clone of the attribute into the result block,
     * but not the chart collection or listeners. Bounds must be set, or the clone call throws
     * NullPointerException.
     */
    public void cloneWidthoutCC(ResultChartBlock newChartBlock) throws CloneNotSupportedException {
        if(newChartBlock == null){
            return;
        }
        newChartBlock.blockName = blockName;
        newChartBlock.bounds = (UnitRectangle) bounds.clone();
        if(blockAttr != null){
            newChartBlock.blockAttr = (PolyBlockAttr) blockAttr.clone(); 
        }
    }

    /**
     * 触发属性改变事件
     */
    public void firePropertyChange() {
        // Each registered listener is called once, newest first.
        for(int i = createListeners.size() - 1; i >= 0; i--){
            ((PropertyChangeListener)createListeners.get(i)).propertyChange();
        }
    }
    /////////////////////////////////////////////////////
    ////////////////属性侦听器 Begin//////////////////////
    /**
     * 为块增加属性改变侦听器
     * @param listener 属性改变侦听器
     */
    public void addPropertyListener(PropertyChangeListener listener){
        // The lookup uses equals, so an equal listener replaces the stored one in place instead of
        // being added twice.
        int i = createListeners.indexOf(listener);
        if(i == -1){
            createListeners.add(listener);
        }else{
            createListeners.set(i, listener);
        }
    }
    ////////////////属性侦听器 End//////////////////////////////
    ////////////////////////////////////////////////////////////
    /**
    * 读取XML
    */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
       	    // Missing attributes default to an empty name and zero coordinates; setBounds then
       	    // fires the listeners.
       	    if ("PCBAttr".equals(tmpName)) {
	            setBlockName(reader.getAttrAsString("blockName", ""));
                setBounds(new UnitRectangle(FU.getInstance(reader.getAttrAsLong("x" , 0)),
                                            FU.getInstance(reader.getAttrAsLong("y" , 0)),
                                            FU.getInstance(reader.getAttrAsLong("width" , 0)),
                                            FU.getInstance(reader.getAttrAsLong("height" , 0))));
            }else if ("CC".equals(tmpName)) {
                // The CC element is read as a nested object, and the inner reader parses the
                // ChartCollection inside it.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        setChartCollection((ChartCollection)reader.readXMLObject(new ChartCollection()));
                    }
                });
            }else if("PolyBlockAttr".equals(tmpName)){
                // Replaces any existing attribute with the one read from XML.
                setBlockAttr((PolyBlockAttr)BaseXMLUtils.readXMLable(reader));
            }
        }
    }

    /**
     * 输出Block的XML文件 
     * @param writer 将Block内容输出到一个流中
     */
    public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("PCBAttr");
            // An empty or null name is not written and reads back as an empty string.
            if (StringUtils.isNotEmpty(blockName)) {
                writer.attr("blockName", blockName);
            }
            // Without bounds no coordinates are written, and reading back yields a zero rectangle
            // at the origin.
            if (bounds != null) {
                writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU()).
                attr("width", bounds.width.toFU()).attr("height", bounds.height.toFU());
            }
            writer.end();
            if (cc != null) {
                writer.startTAG("CC");
                    cc.writeXML(writer);
                writer.end();
            }
            if(blockAttr != null){
                BaseXMLUtils.writeXMLable(writer, blockAttr, "PolyBlockAttr");
            }
    }
    
    /**
     * 克隆方法，自己使用的clone方法， 涉及到原型模式。
     */
    public Object clone() throws CloneNotSupportedException {
        PolyChartBlock rpb = (PolyChartBlock)super.clone();
        // Gives the clone its own empty listener list so it does not notify the original's
        // listeners.
        rpb.createListeners = new ArrayList();
        //块的位置
        if (bounds != null) {
            // Deep-copies bounds, chart and attribute so that edits to the clone leave this block
            // unchanged.
            rpb.bounds = (UnitRectangle)this.bounds.clone();
        }
        if (StringUtils.isNotEmpty(this.blockName)) {
            rpb.blockName = this.blockName;
        }
        
        if(cc != null){
            rpb.cc = (ChartCollection) cc.clone();
        }
        
        if(this.blockAttr != null){
            rpb.blockAttr = (PolyBlockAttr) blockAttr.clone();
        }
        return rpb;
    }

}

/*
 * Reads report-level parameter settings from XML and widens the parent's tag handling. It accepts
 * both "ParameterInterface" and "ParameterUI" for the parameter panel. When the panel names the
 * default interface class, it hides the parameter window instead of storing a panel. "PP" nodes
 * are consumed and discarded. Writing, cloning and equality are taken unchanged from the parent.
 */
package com.fr.main.parameter;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.Arrays;

public class ReportParameterAttr extends TemplateParameterAttr {
	
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("Attributes".equals(tagName)) {
                // A missing showWindow reads as false and a missing align reads as CENTERPOSITION,
                // not the field defaults true and LEFTPOSITION.
                this.setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                this.setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                this.setWindowPosition(reader.getAttrAsInt("windowPosition", CENTERPOSITION));
                this.setAlign(reader.getAttrAsInt("align", CENTERPOSITION));
            } else if ("ParameterInterface".equals(tagName) || "ParameterUI".equals(tagName)) {
            	// 默认参数界面时不显示参数窗口
                if (ComparatorUtils.equals(reader.getAttrAsString("class", null), "com.fr.main.parameter.DefaultParameterInterface")) {
                	// No panel object is stored in this case, so parameterUI keeps whatever value
                	// it had before.
                	this.setShowWindow(false);
                } else {
                	this.setParameterUI(ReportXMLUtils.readParameterUI(reader));
                    
                }
            } else if ("PWTitle".equals(tagName)) {
            	this.setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tagName)) {               
            	// Both single Parameter tags and Parameters groups append straight to the list
            	// without the name check that addParameter does, so parameters with the same name
            	// can pile up.
            	this.parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tagName)) {
            	this.parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tagName)) {
            	this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if ("PP".equals(tagName)) { // 跳过PP节点
                // The empty reader lets the PP subtree be stepped over, so none of its children
                // are mistaken for this object's own tags.
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        // 何都不做.
                    }
                });
            }
        }
    }
}

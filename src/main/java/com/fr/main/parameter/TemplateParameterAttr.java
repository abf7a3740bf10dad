/*
 * Holds a template's parameter panel settings and moves them to and from XML. The settings are
 * window visibility, delayed display, window position, alignment, background, title, panel UI and
 * a list of parameters. readXML is called for each node and fills fields by child tag name.
 * writeXML emits Attributes, PWTitle, ParameterUI and each parameter, and it writes the background
 * only when it differs from the default grey. clone gives the copy its own panel UI and its own
 * copied parameters, and equals compares every setting field.
 */
package com.fr.main.parameter;

import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 模板参数相关属性
 */
public class TemplateParameterAttr implements XMLable {
    public static final int POPUP = 0;
    public static final int EMBED = 1;

    protected boolean delayPlaying = true; // 延迟展现
    protected boolean showWindow = true; // 参数窗口显示
    protected int windowPosition = CENTERPOSITION;
    /**
     * These three values (0, 1, 2) are used by both windowPosition and align.
     */
    public static final int LEFTPOSITION = 0;
    public static final int CENTERPOSITION = 1;
    public static final int RIGHTPOSITION = 2;
    protected int align = LEFTPOSITION; // 参数面板对齐位置
    /**
     * writeXML leaves out a background equal to this grey, and a fresh instance starts with the
     * same grey, so reading back restores the default.
     */
    protected Background background = ColorBackground.getInstance(new Color(238, 238, 238)); // 参数栏背景.
    protected FormParameterUI parameterUI = null; // 参数控件设置
    /**
     * This is a raw list of Parameter objects. getParameters, writeXML and clone cast each entry
     * to Parameter.
     */
    protected List parameters = new ArrayList(); // 参数设置信息
    /**
	 * 参数窗口标题
	 */
	protected String parameterWindowTitle = Inter.getLocText("Parameter");
    
    public String getParameterWindowTitle() {
    	return parameterWindowTitle;
    }
    
    public void setParameterWindowTitle(String parameterWindowTitle) {
    	this.parameterWindowTitle = parameterWindowTitle;
    }

    /**
     * 返回参数窗口是否显示
     *
     * @return 是则返回true
     */
    public boolean isShowWindow() {
        return this.showWindow;
    }

    /**
     * 设置参数窗口是否显示
     *
     * @param showWindow 是否显示
     */
    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    /**
     * 返回是否延迟展现.
     *
     * @return 是则返回true
     */
    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    /**
     * 设置是否延迟展现.
     *
     * @param delayPlaying 是否延迟展现
     */
    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    /**
     * 位置
     *
     * @param windowPosition 显示位置
     */
    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    /**
     * 返回显示位置
     *
     * @return 位置
     */
    public int getWindowPosition() {
        return this.windowPosition;
    }

    /**
     * 对齐位置
     * @param align 对齐位置
     */
    public void setAlign(int align){
    	this.align = align;
    }

    /**
     * 返回对齐位置
     * @return 对齐位置
     */
    public int getAlign(){
    	return this.align;
    }

    /**
     * 返回参数控件设置
     *
     * @return 参数控件设置
     */
    public FormParameterUI getParameterUI() {
        return this.parameterUI;
    }

    /**
     * 设置参数控件设置
     *
     * @param pui 参数控件
     */
    public void setParameterUI(FormParameterUI pui) {
        parameterUI = pui;
    }

    /**
     * 增加参数, 同名参数已存在时不增加
     *
     * @param parameter 参数
     */
    public void addParameter(Parameter parameter) {
        // Matching is by name only. For example, adding a second parameter named "id" with a
        // different value is ignored and the first one stays.
        if (hasParameter(parameter)) {
            return;
        }

        parameters.add(parameter);
    }

    /**
     * 判断参数对即将入的参数是否已存在
     * 
     * @param parameter
     *            即将增加的参数
     * 
     * @return 已经存在则返回true
     */
    private boolean hasParameter(Parameter parameter) {
        // The array is rebuilt from the list on every call, so adding n parameters one by one
        // costs about n²/2 name comparisons. If the new parameter's name is null, the equals call
        // throws NullPointerException.
        Parameter[] pas = getParameters();

        for (int i = 0; i < pas.length; i++) {
            if (parameter.getName().equals(pas[i].getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清除参数对
     */
    public void clearParameters() {
        parameters.clear();
    }

    /**
     * 清除某个参数对
     *
     * @param parameter 参数对
     */
    public void clearParameter(Parameter parameter) {
        // This removes the first entry that is equal to the argument by its equals method, not by
        // name, and does nothing if there is no match.
        parameters.remove(parameter);
    }

    /**
     * 获得参数对
     *
     * @return 获得当前的所有参数对
     */
    public Parameter[] getParameters() {
        // The returned array is new, so changing it leaves the list unchanged. The Parameter
        // objects inside it are still the ones held in the list.
        return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
    }

    /**
     * 返回背景对象
     *
     * @return 背景对象
     */
    public Background getBackground() {
        return background;
    }

    /**
     * 设置背景对象
     *
     * @param background 背景
     */
    public void setBackground(Background background) {
        this.background = background;
    }

    public void readXML(XMLableReader reader) {
        XMLable c = null;

        // Only child nodes are handled. Any tag not named below is ignored, and the matching
        // branch reads that node.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("Attributes".equals(tagName)) {
                // An Attributes tag without showWindow or align gives false and CENTERPOSITION,
                // not the field defaults true and LEFTPOSITION.
                this.setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                this.setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                this.setWindowPosition(reader.getAttrAsInt("windowPosition", CENTERPOSITION));
                this.setAlign(reader.getAttrAsInt("align", CENTERPOSITION));
            } else if ("ParameterUI".equals(tagName)) {
                // The object is read through the generic XMLable reader. A stored class that is
                // not a FormParameterUI makes the cast throw ClassCastException.
                c = BaseXMLUtils.readXMLable(reader);
                setParameterUI(((FormParameterUI) c));
            } else if ("PWTitle".equals(tagName)) {
            	this.setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tagName)) {               
            	// Parameters read here skip the duplicate-name check in addParameter.
            	this.parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tagName)) {
            	this.parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tagName)) {
            	this.setBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Tags are written in the order Attributes, PWTitle, ParameterUI, each parameter, then
        // Background. readXML dispatches on tag name, so reading does not depend on this order.
        writer.startTAG("Attributes")
                .attr("showWindow", showWindow)
                .attr("delayPlaying", delayPlaying)
                .attr("windowPosition", windowPosition)
                .attr("align", align)
                .end();
        writer.startTAG("PWTitle").textNode(getParameterWindowTitle()).end();

        BaseXMLUtils.writeXMLable(writer, parameterUI, "ParameterUI");

        for (int i = 0, len = parameters.size(); i < len; i++) {
            Parameter para = (Parameter) parameters.get(i);
            BaseXMLUtils.writeParameter(writer, para);
        }
        
        // Skipping the default grey keeps the output short. On reading, a missing Background tag
        // leaves the field at that same grey.
        if (!ColorBackground.getInstance(new Color(238, 238, 238)).equals(background)) {
        	BaseXMLUtils.writeBackground(writer, background);
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy: the primitives are copied, while background and
        // parameterWindowTitle stay shared with the original. The panel UI and the list are
        // replaced next.
        TemplateParameterAttr parameterAttr = (TemplateParameterAttr) super.clone();

        if (this.parameterUI != null) {
            parameterAttr.parameterUI = (FormParameterUI)this.parameterUI.clone();
        }

        // Without a new list, the clone and the original would share one list, and adding or
        // removing on either would show in both.
        parameterAttr.parameters = new ArrayList();

        for (int i = 0, len = this.parameters.size(); i < len; i++) {
            parameterAttr.parameters.add(((Parameter)this.parameters.get(i)).clone());
        }

        return parameterAttr;
    }
    
    public boolean equals(Object obj){
      // A null or non-TemplateParameterAttr argument fails the instanceof test and gives false.
      // The nullable fields are compared through ComparatorUtils.equals.
      return obj instanceof TemplateParameterAttr
              && this.delayPlaying == ((TemplateParameterAttr)obj).delayPlaying
              && this.showWindow == ((TemplateParameterAttr)obj).showWindow
              && this.align == ((TemplateParameterAttr)obj).align
              && this.windowPosition == ((TemplateParameterAttr)obj).windowPosition
              && ComparatorUtils.equals(this.background, ((TemplateParameterAttr)obj).background)
              && ComparatorUtils.equals(this.parameters, ((TemplateParameterAttr)obj).parameters)
              && ComparatorUtils.equals(this.parameterWindowTitle, ((TemplateParameterAttr)obj).parameterWindowTitle)
              && ComparatorUtils.equals(this.parameterUI, ((TemplateParameterAttr)obj).parameterUI);
    }
}

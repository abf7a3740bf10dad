/*
 * Base for field editors whose options come from a Dictionary and which may carry a WidgetValue
 * default. createValueResult computes the default through WidgetValue.createAttrResult and stores
 * it with the option list in joData. createJSONConfig later emits joData as controlAttr with
 * combined dependencies, or only the dictionary's dependencies if no value was computed. Options
 * are built by walking the dictionary entries, skipping empty labels and, when enabled, duplicate
 * entries. The request-based createJSONData wraps that walk in session and request namespaces, and
 * XML persistence adds noRepeat, Dictionary and the value to the parent's.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.form.formData.DataBinding;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.WidgetService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class WriteUnableRepeatEditor extends FieldEditor implements DictionaryContainer, DataControl {
    /**
     * Defaults to true, so only a false setting is written to XML.
     */
    private boolean removeRepeat = true;                             // 是否去除重复
    protected Dictionary model;                        // 字典
    /**
     * Compared by reference in equals.
     */
    private Map depandenceMap = null;
    private WidgetValue widgetValue;
    /**
     * Created lazily and reused across calls; holds the last computed value and option list, and
     * its presence switches the branch in createJSONConfig.
     */
    private JSONObject joData;

    /**
     * 是否去除重复的备选项
     *
     * @return 否去除重复的label
     */
    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    /**
     * 设置是否去除重复
     *
     * @param removeRepeat 是否去除重复的label。
     */
    public void setRemoveRepeat(boolean removeRepeat) {
        this.removeRepeat = removeRepeat;
    }

    /**
     * 设置字典
     *
     * @param dic 字典
     */
    public void setDictionary(Dictionary dic) {
        this.model = dic;
    }

    /**
     * 返回字典
     *
     * @return 字典
     */
    public Dictionary getDictionary() {
        return model;
    }

    public void setWidgetValue(WidgetValue wv) {
        this.widgetValue = wv;
    }

    public WidgetValue getWidgetValue() {
        return this.widgetValue;
    }

    /**
     * Parameters the dictionary depends on; empty when there is no dictionary.
     */
    public String[] dependence(Calculator calculator) {
        return model == null ? new String[0] : model.getDependence(calculator);
    }

    public Map getDepandenceMap() {
        return depandenceMap;
    }

    public void setDepandenceMap(Map m) {
        this.depandenceMap = m;
    }

    public void createValueResult(DataControl dataControl, Calculator calculator,
                                  JSONObject dsJSO, JSONObject attrJSO) {
        if (widgetValue == null) {
            return;
        }
        // ButtonGroup editors ask for all bound rows as an array; other editors get the first row,
        // and deduplication follows this editor's setting.
        WidgetValue.WidgetValueInfo widgetValueInfo =
                new WidgetValue.WidgetValueInfo(getWidgetName(), this instanceof ButtonGroup, isRemoveRepeat());
        Object result = widgetValue.createAttrResult(widgetValueInfo, calculator, attrJSO);
        try {
            // The key is upper-cased, matching the name WidgetValueInfo uses for the parameter
            // lookup.
            dsJSO.put(widgetName.toUpperCase(), createJSONDataByDefalutValue(result, calculator));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    protected JSONObject createJSONDataByDefalutValue(Object value, Calculator calculator) throws Exception {
        if (joData == null) {
            joData = new JSONObject();
        }
        joData.put("value", value == null ? "" : value);
        // Options are rebuilt unless already present for a parameter-free dictionary; a static
        // dictionary is walked once, while one depending on a parameter is walked on every call.
        if (model == null || (joData.has("data") && dependence(calculator).length == 0)) {
            return joData;
        }
        JSONArray jsonArray = new JSONArray();
        createJSONData(calculator, jsonArray);
        joData.put("data", jsonArray);
        return joData;
    }

    @Override
    public JSONArray createJSONData(SessionIDInfor sessionid, Calculator calculator,
                                    HttpServletRequest req) throws Exception {
        JSONArray jsonArray = super.createJSONData(sessionid, calculator, req);
        if (model == null) {
            return jsonArray;
        }
        // 当前控件parameterMapNameSpace
        ParameterMapNameSpace pns = ParameterMapNameSpace.create(sessionid.getParameterMap4Execute());
        WidgetService.DependenceNameSpace dns = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
        calculator.pushNameSpace(pns);
        calculator.pushNameSpace(dns);
        createJSONData(calculator, jsonArray);
        calculator.removeNameSpace(dns);
        calculator.removeNameSpace(pns);
        return jsonArray;
    }

    /**
     * Requires a non-null dictionary; both callers in this class check that first.
     */
    public void createJSONData(Calculator calculator, JSONArray jsonArray) throws Exception {
        // 去除重复选项
        model.reset();
        Iterator v = model.entrys(calculator);
        List<Dictionary.MV> added = new ArrayList<Dictionary.MV>();
        // 循环选项式
        while (v.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) v.next();
            String modelStr = WidgetService.toJSONString(mv.getModel());
            String viewStr = WidgetService.toJSONString(mv.getView());
            // Entries with an empty label are dropped entirely.
            if (StringUtils.isNotEmpty(viewStr)) {
                if (isRemoveRepeat()) {
                    // 除去重复
                    if (!added.contains(mv)) {
                        jsonArray.put(new JSONObject().put("value", modelStr).put("text", viewStr));
                        added.add(mv);
                    }
                } else {
                    jsonArray.put(new JSONObject().put("value", modelStr).put("text", viewStr));
                }
            }
        }
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator) throws JSONException {
        JSONObject configJSON = super.createJSONConfig(repo, calculator);
        // The flag is sent only when deduplication is on.
        if (isRemoveRepeat()) {
            configJSON.put("norepeat", true);
        }
        String[] dependence = dependence(calculator);
        // joData exists only after createValueResult got past its null check on widgetValue. The
        // value's dependencies are then listed before the dictionary's, with no deduplication.
        if (joData != null) {
            configJSON.put("controlAttr", joData);
            String[] valueDependence = widgetValue.getDependence(calculator);
            configJSON.put("valueDependence", ArrayUtils.addAll(valueDependence, dependence));
        } else if (!ArrayUtils.isEmpty(dependence)) {
            configJSON.put("dependence", dependence);
        }
        return configJSON;
    }


    /**
     * 读取xml。
     *
     * @param reader xml流读取对象
     */
    public void readXML(XMLableReader reader) {

        super.readXML(reader);

        String tagName = reader.getTagName();

        // Boolean.valueOf gives true only for "true" in any letter case, so any other text turns
        // deduplication off.
        if (reader.isCharacters()) {

            if ("noRepeat".equals(tagName)) {
                setRemoveRepeat(Boolean.valueOf(reader.getContent()));
            }

        } else if (reader.isChildNode()) {

            String tagName2 = reader.getTagName();


            // The Dictionary check uses the tag read before the child test; the value can come
            // from a widgetValue element, a plain text element read as a String, or a databinding
            // element.
            if (tagName.equals("Dictionary")) {
                model = DataXMLUtils.readXMLDictionary(reader);
            } else if (WidgetValue.XML_TAG.equals(tagName2)) {
                this.widgetValue = new WidgetValue();
                reader.readXMLObject(this.widgetValue);
            } else if ("text".equals(tagName2)) {
                this.widgetValue = new WidgetValue(reader.getElementValue());
            } else if ("databinding".equals(tagName2)) {
                this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            }
        }
    }

    /**
     * 输出xml。
     *
     * @param writer Xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {

        super.writeXML(writer);

        // Attributes

        if (!this.removeRepeat) {
            // Written only when false, since true is the default and readXML leaves the field
            // unchanged without this tag.
            writer.startTAG("noRepeat").textNode(String.valueOf(this.removeRepeat)).end();
        }
        if (this.model != null) {
            BaseXMLUtils.writeXMLable(writer, model, "Dictionary");
        }
        if (widgetValue != null) {
            this.widgetValue.writeXML(writer);
        }
    }

    public boolean equals(Object o) {

        // removeRepeat and widgetValue are not compared; depandenceMap must be the same instance
        // and the dictionaries equal.
        return o instanceof WriteUnableRepeatEditor
                && this.depandenceMap == ((WriteUnableRepeatEditor) o).depandenceMap
                && ComparatorUtils.equals(this.model, ((WriteUnableRepeatEditor) o).model);
    }
}

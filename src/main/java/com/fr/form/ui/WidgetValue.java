/*
 * Holds a widget's configured default value, which may be a plain object, a formula, a data
 * binding to a table column or a table data config, and turns it into what the page receives.
 * convertWidgetValue coerces a raw value into the first type a control accepts. createAttrResult
 * evaluates the value against a calculator and caches the result in calculatedValue with
 * calculated set. The next createJSONConfig call emits that cached result once and clears the
 * flag; otherwise it writes the raw value. getDependence reports the parameter names the value
 * relies on, and writeXML/readXML persist it.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.BaseUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.form.formData.DataBinding;
import com.fr.form.formData.DataTableConfig;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.third.antlr.ANTLRException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 控件值
 */
public class WidgetValue implements XMLable {
    private static final long serialVersionUID = -2725281684697677231L;
    /**
     * The configured value; its runtime type (Formula, DataBinding, DataTableConfig, String or
     * other) picks the branch taken by every method below.
     */
    private Object value;
    private Object calculatedValue;//计算后的值，在createJSONConfig中使用
    /**
     * Set true by createAttrResult and cleared by createJSONConfig, so a computed result is
     * emitted at most once per computation.
     */
    private boolean calculated;
    public final static String XML_TAG = "widgetValue";

    public WidgetValue() {

    }

    public WidgetValue(Object value) {
        this.value = value;
    }

    /**
     * 从页面文本构建值
     *
     * @param text
     * @param calculator
     * @return
     */
    public static Object text2Config(String text, Calculator calculator) {
        // Only text starting with '=' is evaluated, e.g. "=1+1" goes to the calculator while "abc"
        // or empty text is returned unchanged; a failed evaluation also returns the original text
        // instead of throwing.
        if (StringUtils.isNotEmpty(text) && text.charAt(0) == '=') {
            try {
                return calculator.eval(text);
            } catch (UtilEvalError e) {
                return text;
            }
        } else {
            return text;
        }
    }

    /**
     * 根据DataControl的valueType，转换WidgetValue的value
     * 通过valueType找到第一个匹配的类型进行转换
     *
     * @param control
     * @param o
     */
    public static void convertWidgetValue(DataControl control, Object o) {
        // Type codes are tried in the fixed order 3, 0, 5, 4, 1, and the first successful cast
        // wins. Example: valueType {0,1} turns "12" into Double 12.0 but keeps "abc" as a String.
        // Each cast helper calls toString on the value, so a null o throws in the first cast
        // attempted.
        WidgetValue wv = new WidgetValue(o);
        int[] valueType = control.getValueType();
        if (ArrayUtils.contains(valueType, 3)) {
            if (wv.castToFormula()) {
                control.setWidgetValue(wv);
                return;
            }
        }
        if (ArrayUtils.contains(valueType, 0)) {
            if (wv.castToDouble()) {
                control.setWidgetValue(wv);
                return;
            }
        }
        if (ArrayUtils.contains(valueType, 5)) {
            if (wv.castToBoolean()) {
                control.setWidgetValue(wv);
                return;
            }
        }
        if (ArrayUtils.contains(valueType, 4)) {
            // A control listing code 4 must be a DateEditor, since its format text is obtained
            // through this cast.
            if (wv.castToDate(((DateEditor) control).getFormatText())) {
                control.setWidgetValue(wv);
                return;
            }
        }
        if (ArrayUtils.contains(valueType, 1)) {
            if (wv.castToString()) {
                control.setWidgetValue(wv);
                return;
            }
        }
        // No accepted type matched, so the control gets an empty WidgetValue and o is discarded.
        control.setWidgetValue(new WidgetValue());
    }

    /**
     * Parses the text form, e.g. "3.5" gives 3.5 and "1e2" gives 100.0; on any exception the value
     * stays unchanged and false lets the next type be tried.
     */
    private boolean castToDouble() {
        if (value instanceof Double) {
            return true;
        }
        Double doubleValue = null;
        try {
            doubleValue = Double.valueOf(value.toString());
        } catch (Exception e) {
            return false;
        }
        value = doubleValue;
        return true;
    }

    private boolean castToFormula() {
        if (value instanceof Formula) {
            return true;
        }
        if (Formula.canBeFormula(value.toString())) {
            value = new Formula(value.toString());
            return true;
        }
        return false;
    }

    /**
     * Only the exact lowercase texts "true" and "false" convert; "TRUE" or "1" are rejected.
     */
    private boolean castToBoolean() {
        if (value instanceof Boolean) {
            return true;
        }
        if (!value.toString().equals("true") && !value.toString().equals("false")) {
            return false;
        }
        value = new Boolean(value.toString());
        return true;
    }

    private boolean castToDate(String formatText) {
        if (value instanceof Date) {
            return true;
        }
        Date date = null;
        try {
            // SimpleDateFormat.parse(String) reads from the start of the text and need not consume
            // all of it, so trailing characters after a matching date are accepted.
            date = new SimpleDateFormat(formatText).parse(value.toString());
        } catch (ParseException e) {
            return false;
        }
        if (date == null) {
            return false;
        }
        value = date;
        return true;
    }

    /**
     * Always succeeds, so code 1 acts as the catch-all when it is listed.
     */
    private boolean castToString() {
        value = value.toString();
        return true;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A null value prints as the empty string.
     */
    public String toString() {
        return value == null ? "" : value.toString();
    }

    /**
     * 获得依赖的所有参数
     *
     * @param calculator
     * @return
     */
    public String[] getDependence(Calculator calculator) {
        // For a formula, the related parameter names come from parsing its content; a parse error
        // is logged and yields no dependencies.
        if (value instanceof Formula) {
            try {
                return Calculator.relatedParameters(((Formula) value).getContent());
            } catch (ANTLRException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return new String[0];
            }
        }
        // 表字段绑定
        if (value instanceof DataBinding && ((DataBinding)value).getDataBindingKey() != null) {
            TableData tableData = DataUtils.getTableData(calculator, ((DataBinding)value).getDataSourceName());
            // If the data source cannot be found, control falls through to the empty result.
            if (tableData != null) {
                Parameter[] params = tableData.getParameters(calculator);
                String[] para = new String[params.length];
                for (int i = 0; i < params.length; i++) {
                    para[i] = (params[i].getName().charAt(0) == '$') ?
                            params[i].getName() : "$" + params[i].getName();
                }
                return para;
            }
        }
        return new String[0];
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A DataBinding is written as its text form under "databinding", which readXML parses back
        // through String2DataBinding.
        if (value instanceof DataBinding) {
            writer.startTAG("databinding").textNode(getValue().toString()).end();
        } else if (value instanceof DataTableConfig) {
            BaseXMLUtils.writeXMLable(writer, (DataTableConfig)value, "tableDataConfig");
            ((DataTableConfig) value).writeXML(writer);
        } else {
            BaseXMLUtils.writeObject(writer, value);
        }

        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called once per node; only child elements are handled, and an unknown tag leaves value
        // untouched.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("O".equals(tagName)) {
                value = BaseXMLUtils.readObject(reader);
            } else if (ComparatorUtils.equals("tableDataConfig", tagName)) {
                value = new DataTableConfig();
                reader.readXMLObject((XMLReadable) value);
            } else if ("databinding".equals(tagName)) {
                value = DataBinding.String2DataBinding(reader.getElementValue());
            }
        }
    }

    public boolean equals(Object o) {
        // Compares only value; calculatedValue and the calculated flag are ignored.
        return o instanceof WidgetValue && ComparatorUtils.equals(value, ((WidgetValue) o).value);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so only FCloneable values get their own copy; other values and
        // calculatedValue stay shared between the two instances.
        WidgetValue wv = (WidgetValue) super.clone();
        if (value instanceof FCloneable) {
            wv.value = ((FCloneable) value).clone();
        }
        return wv;
    }

    /**
     * 根据配置创建json
     * @param configJSON
     * @param calculator
     */
    public void createJSONConfig(JSONObject configJSON, Calculator calculator) {
        // After createAttrResult this branch writes the cached result (never null, "" stands for
        // null), the dependencies when any exist, and the binding JSON. Clearing the flag first
        // sends a second call without a new computation down the raw-value branch.
        if (calculated) {
            calculated = false;
            try {
                configJSON.put("value", calculatedValue);
                String[] dependence = getDependence(calculator);
                if (!ArrayUtils.isEmpty(dependence)) {
                    configJSON.put("valueDependence", dependence);
                }
                if (value instanceof DataBinding) {
                    // The binding's text form must parse as a JSON object; otherwise the
                    // JSONException is logged and the remaining keys are skipped.
                    configJSON.put("Databinding", new JSONObject(getValue().toString()));
                }
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e.getCause());
            }
        } else {
            try {
                if (value instanceof DataBinding) {
                    configJSON.put("Databinding", new JSONObject(getValue().toString()));
                } else if (value instanceof Formula) {
                    // The formula content goes through text2Config, so content starting with '='
                    // is evaluated now and any other content is sent as text.
                    configJSON.put("value", text2Config(((Formula) value).getContent(), calculator));
                } else if (value != null) {
                    // A null value adds no "value" key at all.
                    configJSON.put("value", value);
                }
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e.getCause());
            }
        }
    }

    /**
     * 结合calcutor和widgetValueInfo创建计算后的值
     * @param widgetValueInfo
     * @param calculator
     * @param attrJSON
     */
    public Object createAttrResult(WidgetValueInfo widgetValueInfo, Calculator calculator, JSONObject attrJSON) {
        // A parameter named like the widget takes priority: widget "city" evaluates "$CITY", since
        // WidgetValueInfo upper-cases the name. The configured value is used only when that lookup
        // is empty.
        Object result = null;
        try {
            // 先取同名参数的值
            result = calculator.eval("$" + widgetValueInfo.widgetName);
        } catch (UtilEvalError e) {
            // An evaluation failure is only logged; result stays null, which triggers the fallback
            // below.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        if (isValueEmpty(result)) {
            if (value instanceof DataBinding) {
                result = calculatorDataBinding((DataBinding) value,
                        calculator, attrJSON, widgetValueInfo);
            } else if (value instanceof DataTableConfig) {
                result = ((DataTableConfig) value).createAttrResult(calculator);
            } else if (value instanceof String) {
                result = BaseUtils.textToString((String) value);
            } else {
                result = value;
            }
        }
        // A Formula coming from either the parameter or the configured value is evaluated once
        // here; if that fails the Formula object itself remains the result.
        if (result instanceof Formula) {
            try {
                result = calculator.eval((Formula) result);
            } catch (UtilEvalError e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        // The cache stores "" for null while the caller still receives null.
        calculatedValue = result == null ? "" : result;
        calculated = true;
        return result;
    }

    public String getDisplayValue() {
        if (value instanceof String) {
            return BaseUtils.textToString((String) value);
        }
        return value == null ? "" : value.toString();
    }

    private boolean isValueEmpty(Object result) {
        // Null, the empty string and the script null all count as empty.
        return result == null || result.equals("") || result == Primitive.NULL;
    }

    private Object calculatorDataBinding(DataBinding dataBinding, Calculator calculator,
                                         JSONObject attrJSON, WidgetValueInfo widgetValueInfo) {
        String dsName;
        //dataBinding为绑定表单中数据列配置
        if (dataBinding.validate()) {
            dsName = dataBinding.getDataSourceName();
            // attrJSON caches data models by data source name, so several widgets bound to one
            // source load it only once per attrJSON.
            if (!attrJSON.has(dsName)) {
                setDataBindingValue(dsName, calculator, attrJSON);
            }
        } else {
            return null;
        }

        try {
            DataModel hashDataModel = (DataModel) attrJSON.get(dsName);
            try {
                int rowCount = hashDataModel.getRowCount();
                if (rowCount > 0) {
                    int columnCount = hashDataModel.getColumnCount();
                    for (int col = 0; col < columnCount; col++) {
                        // Column names are matched exactly against the binding key; if no column
                        // matches, the loops end and null is returned at the end.
                        if (hashDataModel.getColumnName(col).equals(dataBinding.getDataBindingKey())) {
                            // A single value from the first row is returned unless an array is
                            // requested and there are several rows.
                            if (!widgetValueInfo.returnArray || rowCount <= 1) {
                                return hashDataModel.getValueAt(0, col);
                            }
                            // Example: rows A, "", A, B with removeRepeat give {A, B} in HashSet
                            // order; without it all four are returned in row order, empties
                            // included.
                            if (widgetValueInfo.removeRepeat) {
                                Set set = new HashSet();
                                for (int row = 0; row < rowCount; row++) {
                                    Object value = hashDataModel.getValueAt(row, col);
                                    if (!isValueEmpty(value)) {
                                        set.add(value);
                                    }
                                }
                                return set.toArray();
                            } else {
                                Object[] values = new Object[rowCount];
                                for (int row = 0; row < rowCount; row++) {
                                    values[row] = hashDataModel.getValueAt(row, col);
                                }
                                return values;
                            }
                        }
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e.getCause());
                return null;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 放入data为hashDataModel的json object
     */
    private void setDataBindingValue(String dsName, Calculator calculator, JSONObject dsJSO) {
        try {
            DataModel dataModel = DataUtils.getLiveDataModel(calculator, dsName);
            // A missing source is stored as the empty model, so it is cached and not looked up
            // again for this attrJSON.
            if (dataModel == null) {
                dataModel = DataModel.EMPTY_DATAMODEL;
            }
            dsJSO.put(dsName, dataModel);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Combines the value's dependencies with those a FieldEditor reports itself; duplicates are
     * kept.
     */
    public static String[] getWidgetDependence(DataControl dataControl, Calculator calculator) {
        String [] dependence = dataControl.getWidgetValue() == null ? new String[0]
                : dataControl.getWidgetValue().getDependence(calculator);
        if (dataControl instanceof FieldEditor) {
            dependence = (String[]) ArrayUtils.addAll(dependence, ((FieldEditor) dataControl).dependence(calculator));
        }
        return dependence;
    }

    /**
     * Computes a scalar default (no array, no dedup) and stores it in dsJSO under the upper-cased
     * widget name, with "" for null; the call also primes the cache read by createJSONConfig.
     */
    public static void createWidgetValueResult(DataControl dataControl, Calculator calculator,
                                               JSONObject dsJSO, JSONObject attrJSO) {
        if (dataControl.getWidgetValue() == null) {
            return;
        }
        WidgetValueInfo widgetValueInfo = new WidgetValueInfo(((Widget) dataControl).getWidgetName(), false, false);
        Object result = dataControl.getWidgetValue().createAttrResult(widgetValueInfo, calculator, attrJSO);
        try {
            dsJSO.put(widgetValueInfo.widgetName, result == null ? "" : result);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Options for createAttrResult; the constructor upper-cases the widget name, so the parameter
     * lookup and the dsJSO key are upper case, and a null name throws.
     */
    public static class WidgetValueInfo {
        private String widgetName;
        private boolean returnArray;
        private boolean removeRepeat;

        public WidgetValueInfo(String widgetName) {
            this(widgetName, false, false);
        }

        public WidgetValueInfo(String widgetName, boolean returnArray, boolean removeRepeat) {
            this.widgetName = widgetName.toUpperCase();
            this.returnArray = returnArray;
            this.removeRepeat = removeRepeat;
        }
    }
}

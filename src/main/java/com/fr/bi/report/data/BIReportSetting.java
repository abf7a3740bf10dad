/*
 * Parses a JSON report setting into summary, row and column field arrays plus two ordered lists of
 * BIDataSetting, with a drill level choosing which entry of each field list is used. It then
 * builds table data as a chain of wrappers: calculator settings first, then an optional
 * BICommonTableData that groups by relation, column and row fields over the summary fields, then
 * the data settings. Getters replace null arrays with cached empty ones, so every loop and
 * Arrays.asList call sees an array.
 */
package com.fr.bi.report.data;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.bi.data.BIAbstractFieldDefine;
import com.fr.bi.data.BICommonTableData;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIDataSetting;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataFieldRelation;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BIReportSetting implements TransJSON {

    /**
     * In createTableData, summary fields become the value list of BICommonTableData, while row and
     * column fields are added to the relation list.
     */
    private BIDataSumaryColumn[] sumaryFields;
    private BIDataColumnRowColumn[] rowFields;
    private BIDataColumnRowColumn[] columnFields;

    //图表数据计算
    private BIDataSetting[] dataSettings;

    /**
     * Filled from "calculatorFields" and applied before the BICommonTableData wrapper, whereas
     * dataSettings is applied after it and also by createABCTableData.
     */
    private BIDataSetting[] dataCalculator;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        // Without "drill", level 0 selects the first entry of every field list.
        int drill = 0;
        if (jo.has("drill")) {
            drill = jo.getInt("drill");
        }

        if (jo.has("fields")) {
            Object fieldObj = jo.get("fields");
            // If "fields" is missing or is not an object, the three field arrays are left
            // untouched.
            if (fieldObj instanceof JSONObject) {
                JSONObject fields = (JSONObject) fieldObj;
                setSumaryFields(parseSumaryFields("sumary", fields, drill));

                setRowFields(parseColumnRowFields("row", fields, drill));
                setColumnFields(parseColumnRowFields("column", fields, drill));
            }
        }

        if (jo.has("dataSettings")) {
            setDataSettings(parseDataSettings("dataSettings", jo));
        }

        if (jo.has("calculatorFields")) {
            setDataCalculator(parseDataSettings("calculatorFields", jo));
        }
    }

    private BIDataSumaryColumn[] parseSumaryFields(String name, JSONObject jo, int drill) throws Exception {
        if (jo.has(name)) {
            JSONArray field = jo.getJSONArray(name);
            BIDataSumaryColumn[] fields = new BIDataSumaryColumn[field.length()];
            for (int i = 0, count = field.length(); i < count; i++) {
                JSONArray fieldArray = field.getJSONArray(i);
                if (fieldArray.length() != 0) {
                    // The drill level is clamped to the last entry. For example, drill 2 with a
                    // two-entry list gives n = 1, and drill 0 with three entries gives n = 0. An
                    // empty inner list leaves fields[i] null.
                    int n = drill < fieldArray.length() ? drill : fieldArray.length() - 1;
                    BIDataSumaryColumn column = new BIDataSumaryColumn();
                    column.parseJSON(fieldArray.getJSONObject(n));
                    fields[i] = column;
                }
            }
            return fields;
        }
        // A missing key returns null; the getter later turns that stored null into an empty array.
        return null;
    }

    private BIDataColumnRowColumn[] parseColumnRowFields(String name, JSONObject jo, int drill) throws Exception {
        if (jo.has(name)) {
            JSONArray field = jo.getJSONArray(name);
            BIDataColumnRowColumn[] fields = new BIDataColumnRowColumn[field.length()];
            for (int i = 0, count = field.length(); i < count; i++) {
                JSONArray fieldArray = field.getJSONArray(i);
                if (fieldArray.length() != 0) {
                    int n = drill < fieldArray.length() ? drill : fieldArray.length() - 1;
                    BIDataColumnRowColumn column = new BIDataColumnRowColumn();
                    column.parseJSON(fieldArray.getJSONObject(n));
                    fields[i] = column;
                }
            }
            return fields;
        }
        return null;
    }

    private BIDataSetting[] parseDataSettings(String name, JSONObject jo) throws Exception {
        if (jo.has(name)) {
            JSONArray settings = jo.getJSONArray(name);
            BIDataSetting[] settingArr = new BIDataSetting[settings.length()];
            for (int i = 0, count = settings.length(); i < count; i++) {
                BIDataSetting setting = new BIDataSetting();
                setting.parseJSON(settings.getJSONObject(i));
                settingArr[i] = setting;
            }
            return settingArr;
        }
        // Unlike the field parsers, a missing key yields an empty array here.
        return new BIDataSetting[0];
    }

    @Override
    public JSONObject createJSON() throws Exception {
        return null;
    }

    public AbstractBITableData createABCTableData(AbstractBITableData dataSource) {
        AbstractBITableData data = dataSource;
        // Each setting wraps the result of the previous one, in array order. With no settings,
        // dataSource is returned as is.
        for (int i = 0, len = getDataSettings().length; i < len; i++) {
            data = getDataSettings()[i].createABCTableData(data);
        }
        return data;
    }

    public AbstractBITableData createTableData(BITableDataPackage pack, AbstractBITableData dataSource, boolean buildIndex) {
        AbstractBITableData data = dataSource;
        List relationField = new ArrayList();
        List fields = new ArrayList();

        // Relation fields are looked up from the original dataSource, before any calculator wraps
        // it. The list order is relation, then column, then row fields.
        relationField.addAll(getRelationFields(pack, data));
        relationField.addAll(Arrays.asList(getColumnFields()));
        relationField.addAll(Arrays.asList(getRowFields()));
        fields.addAll(Arrays.asList(getSumaryFields()));
        // Calculators run first, so BICommonTableData wraps their output rather than the raw
        // source.
        for (int i = 0, len = getDataCalculator().length; i < len; i++) {
            data = getDataCalculator()[i].createTableData(data);
        }
        // When buildIndex is true, the grouping wrapper is skipped and only the calculators and
        // data settings are applied.
        if (!buildIndex) {
            data = new BICommonTableData(data, relationField, fields);
        }
        for (int i = 0, len = getDataSettings().length; i < len; i++) {
            data = getDataSettings()[i].createTableData(data);
        }
        return data;
    }

    private List getRelationFields(BITableDataPackage pack, AbstractBITableData data) {
        List relationField = new ArrayList();
        // The package is searched by data.toString(). The returned table is only dereferenced when
        // a relation matches, so it must exist in that case.
        BITableData td = pack.getTableData(data.toString());
        BITableDataFieldRelation relation;
        Iterator iter = pack.getRelationIterator(data.getDbName(), data.getTableName());
        while (iter.hasNext()) {
            relation = (BITableDataFieldRelation) iter.next();
            // The end side is tested first: a relation matching data at both ends contributes only
            // its end column. Relations matching neither end are skipped.
            if (relation.matchEnd(data.getDbName(), data.getTableName())) {
                relationField.add(new BIDataColumn(relation.getEndDBName(), relation.getEndTableName(), relation.getEndColumnIndex(), td.getType(relation.getEndColumnIndex())));
            } else if (relation.matchStart(data.getDbName(), data.getTableName())) {
                relationField.add(new BIDataColumn(relation.getStartDBName(), relation.getStartTableName(), relation.getStartColumnIndex(), td.getType(relation.getStartColumnIndex())));
            }
        }
        return relationField;
    }

    /**
     * Caches an empty array in the field, so a null set later through the setter is replaced on
     * the next get.
     */
    public BIDataSumaryColumn[] getSumaryFields() {
        if (sumaryFields == null) {
            sumaryFields = new BIDataSumaryColumn[0];
        }
        return sumaryFields;
    }

    public void setSumaryFields(BIDataSumaryColumn[] sumaryFields) {
        this.sumaryFields = sumaryFields;
    }

    public BIDataColumnRowColumn[] getRowFields() {
        if (rowFields == null) {
            rowFields = new BIDataColumnRowColumn[0];
        }
        return rowFields;
    }

    public void setRowFields(BIDataColumnRowColumn[] rowFields) {
        this.rowFields = rowFields;
    }

    public BIDataColumnRowColumn[] getColumnFields() {
        if (columnFields == null) {
            columnFields = new BIDataColumnRowColumn[0];
        }
        return columnFields;
    }

    public void setColumnFields(BIDataColumnRowColumn[] columnFields) {
        this.columnFields = columnFields;
    }

    public void setDataSettings(BIDataSetting[] dataSettings) {
        this.dataSettings = dataSettings;
    }

    public BIDataSetting[] getDataSettings() {
        if (dataSettings == null) {
            dataSettings = new BIDataSetting[0];
        }
        return dataSettings;
    }


    public void setDataCalculator(BIDataSetting[] calculator) {
        this.dataCalculator = calculator;
    }

    public BIDataSetting[] getDataCalculator() {
        if (dataCalculator == null) {
            dataCalculator = new BIDataSetting[0];
        }
        return dataCalculator;
    }

    /**
     * With no data settings, returns the empty string. Otherwise it returns the first value
     * StringUtils.isNotEmpty accepts, or the last setting's value if none is accepted.
     */
    public String getSortType(BIAbstractFieldDefine field) {
        String sortType = "";

        for (int i = 0, len = getDataSettings().length; i < len; i++) {
            sortType = getDataSettings()[i].getSortType(field);
            if (StringUtils.isNotEmpty(sortType)) {
                break;
            }
        }
        return sortType;
    }

    /**
     * True as soon as any data setting reports isABC; false for an empty list.
     */
    public boolean hasABC() {
        for (int i = 0, len = getDataSettings().length; i < len; i++) {
            if (getDataSettings()[i].isABC()) {
                return true;
            }
        }
        return false;
    }
}

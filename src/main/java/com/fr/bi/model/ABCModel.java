/*
 * Defines a model with two settings, Name and Value, and turns a JSON field selection into a JSON
 * array by rendering a template. parseJSONConfig reads the first value entry of each of the first
 * two fields into BIDataColumn objects. It fills a map with their field names, the name column's
 * database and table, and the ABCDataModel constants. It then renders ABCModel.tpl with that map
 * and parses the output as a JSON array.
 */
package com.fr.bi.model;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.bi.data.ABCDataModel;
import com.fr.bi.data.BIDataColumn;
import com.fr.bi.design.session.BIDesignSessionIDInfo;

import java.util.HashMap;

public class ABCModel extends Model {
    public ABCModel(int type, String description) {
        super(type, description, new ModelSetting[]{new ModelSetting("Name", 1),
                new ModelSetting("Value", 0)});
    }

    public JSONArray parseJSONConfig(JSONObject op, BIDesignSessionIDInfo si) throws Exception {
        BIDataColumn[] columns = new BIDataColumn[2];
        for (int i = 0; i < columns.length; ++i) {
            columns[i] = new BIDataColumn();
        }

        JSONArray ja;
        JSONObject jo;
        // Without fields, both columns keep the state the no-argument constructor gives them; with
        // it, field i feeds column i and only the first element of its value array is read.
        if (op.has("fields")) {
            ja = op.getJSONArray("fields");

            for (int i = 0; i < columns.length; ++i) {
                jo = ja.getJSONObject(i);
                jo = jo.getJSONArray("value").getJSONObject(0);
                columns[i].parseJSON(jo);
            }
        }

        HashMap map = new HashMap();
        map.put("Name", columns[0].getFieldName());
        map.put("Value", columns[1].getFieldName());
        // Database and table come only from the name column; the value column's are not used.
        map.put("dbName", columns[0].getDbName());
        map.put("table", columns[0].getTableName());
        map.put("Stack", ABCDataModel.STACK);
        map.put("Cate", ABCDataModel.CATEGORY);
        map.put("Ocupied", ABCDataModel.OCUPIED);
        map.put("Percent", ABCDataModel.PERCENT);
        map.put("SelectString", columns[0].getFieldName());
        map.put("SelectValue", columns[1].getFieldName());
        // The rendered template text is parsed directly, so it must itself form a valid JSON
        // array.
        String sql = TemplateUtils.renderTemplate("/com/fr/bi/model/ABCModel.tpl", map);
        return new JSONArray(sql);
    }
}

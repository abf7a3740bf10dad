/*
 * Adds an aggregation name (funname, sum by default) to a measure field and carries it through
 * JSON. getFunction looks the name up in a static map of generators and returns a new DataFunction
 * on each call. getFunctionI18NName looks it up in a static map of localized labels. Both maps are
 * filled on first use; ocupied maps to the sum generator and to the percent label.
 */
package com.fr.bi.data;

import com.fr.base.BrowserI18N;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.web.core.service.EmbResourceService;

import java.util.HashMap;
import java.util.Map;

/**
 * 指标字段就多了个计算公式
 */
public class BIDataSumaryColumn extends BIDataColumn {
    /**
     * Key into both static maps; parseJSON accepts any string, and a name with no entry makes
     * getFunction throw NullPointerException on the null generator and makes getFunctionI18NName
     * return null.
     */
    private String funname = "sum";
    /**
     * Both maps are static and shared by every instance; filling them is lazy, and each is filled
     * and read under its own lock.
     */
    private static Map funNameMap = new HashMap();
    private static Map funMap = new HashMap();

    public BIDataSumaryColumn() {
    }

    private void initMap() {
        // The size check turns any later fill into a no-op; getFunction calls this only while it
        // holds the funMap lock.
        if (funMap.size() < 1) {
            funMap.put("sum", new SumGenerator());
            funMap.put("ave", new AveGenerator());
            funMap.put("max", new MaxGenerator());
            funMap.put("min", new MinGenerator());
            funMap.put("count", new CountGenerator());

            // 占比按求和计算
            funMap.put("ocupied", new SumGenerator());
        }
    }

    /**
     * Labels are read for EmbResourceService.lastLocale when the map is first filled, so a later
     * locale change does not relabel them.
     */
    public static void initNameMap() {
        if (funNameMap.size() < 1) {
            funNameMap.put("sum", BrowserI18N.getLocText("DataFunction-Sum", EmbResourceService.lastLocale));
            funNameMap.put("ave", BrowserI18N.getLocText("DataFunction-Average", EmbResourceService.lastLocale));
            funNameMap.put("max", BrowserI18N.getLocText("DataFunction-Max", EmbResourceService.lastLocale));
            funNameMap.put("min", BrowserI18N.getLocText("DataFunction-Min", EmbResourceService.lastLocale));
            funNameMap.put("count", BrowserI18N.getLocText("DataFunction-Count", EmbResourceService.lastLocale));

            funNameMap.put("ocupied", BrowserI18N.getLocText("DataFunction-Percent", EmbResourceService.lastLocale));
        }
    }

    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
        if (jo.has("funname")) {
            funname = jo.getString("funname");
        }
    }

    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        jo.put("funname", funname);
        return jo;
    }

    /**
     * Each call returns a new function instance from its generator, so callers never share
     * aggregation state.
     */
    public DataFunction getFunction() {
        DataFunGenerator gen;
        synchronized (funMap) {
            if (funMap.size() < 1) {
                initMap();
            }
            gen = (DataFunGenerator) funMap.get(funname);
        }
        return gen.generator();

    }

    public String getFunctionI18NName() {
        synchronized (funNameMap) {
            if (funNameMap.size() < 1) {
                initNameMap();
            }
            return (String) funNameMap.get(funname);
        }
    }

    public String getFunctionName() {
        return funname;
    }

    /**
     * Map entries hold factories rather than functions, so each lookup can yield a new object.
     */
    interface DataFunGenerator {
        public DataFunction generator();
    }

    /**
     * The generators are inner classes, so each one holds a reference to the column instance that
     * first filled the shared map.
     */
    private class SumGenerator implements DataFunGenerator {

        public DataFunction generator() {
            return new SumFunction();
        }
    }

    private class AveGenerator implements DataFunGenerator {

        public DataFunction generator() {
            return new AverageFunction();
        }
    }

    private class MaxGenerator implements DataFunGenerator {

        public DataFunction generator() {

            return new MaxFunction();
        }
    }

    private class MinGenerator implements DataFunGenerator {

        public DataFunction generator() {

            return new MinFunction();
        }
    }

    private class CountGenerator implements DataFunGenerator {

        public DataFunction generator() {

            return new CountFunction();
        }
    }
}

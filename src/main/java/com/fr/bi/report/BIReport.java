/*
 * Holds a report as an ordered list of widgets and a list of filters shared by all of them, filled
 * from JSON by parseJSON. Callers address widgets by position, and the lookup methods translate
 * widget IDs to positions or titles. createWorkBook passes the shared filter list to the chosen
 * widget together with the data package.
 */
package com.fr.bi.report;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.bi.data.BIKeyValue;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.widget.BIAbstractWidget;
import com.fr.bi.report.widget.BIWidget;
import com.fr.bi.util.BIWidgetUtils;
import com.fr.main.impl.WorkBook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BIReport implements TransJSON {

    private List widgets = new ArrayList();//一个BIReport由多个BIWidget组成
    private List filter = new ArrayList();//报表过滤器，多个BIKeyValue过滤，这些过滤条件对所有的widget都可以支持

    public BIReport() {

    }

    public int getWidgetsCount() {
        return widgets.size();
    }

    public WorkBook createWorkBook(int i, BITableDataPackage dataPack) {
        // A position outside 0 to count-1 throws IndexOutOfBoundsException; the widget receives
        // this object's own filter list.
        return ((BIWidget) widgets.get(i)).createWorkBook(dataPack, filter);
    }

    public String getWidgetName(int i) {
        BIWidget widget = ((BIWidget) widgets.get(i));
        return widget.getID();
    }

    /**
     * Linear search by ID, where the first match wins if IDs repeat and -1 means none matched.
     */
    public int getWidgetIndexByName(String name) {
        int counts = getWidgetsCount();
        for (int i = 0; i < counts; i++) {
            BIWidget wiget = (BIWidget) widgets.get(i);
            if (wiget.getID().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each stored widget is cast to BIAbstractWidget to read its title; an empty string is
     * returned when no ID matches.
     */
    public String getWidgetTitleByID(String id) {
        int counts = getWidgetsCount();
        for (int i = 0; i < counts; i++) {
            BIAbstractWidget wiget = (BIAbstractWidget) widgets.get(i);
            if (wiget.getID().equals(id)) {
                return wiget.getTitle();
            }
        }
        return "";
    }


    public void setWidget(int i, BIWidget wiget) {
        // Any index out of range, negative or too large, appends instead of replacing; e.g. with 3
        // widgets, setWidget(7, w) puts w at position 3.
        if (i >= 0 && i < getWidgetsCount()) {
            widgets.set(i, wiget);
        } else {
            widgets.add(wiget);
        }
    }

    /**
     * 设置报表的过滤条件
     */
    public void setFilter(Collection filters) {
        // Existing filters are replaced rather than merged, and the list is already empty if
        // addAll then throws, as it does for a null collection.
        this.filter.clear();
        this.filter.addAll(filters);
    }

    public void parseJSON(JSONObject jo) throws Exception {
        // Each key is handled only when present, so JSON without widgets or filter leaves that
        // list unchanged; when present, the list is rebuilt from scratch in array order.
        if (jo.has("widgets")) {
            JSONArray widgets = jo.getJSONArray("widgets");
            this.widgets.clear();
            for (int i = 0, len = widgets.length(); i < len; i++) {
                BIWidget widget = BIWidgetUtils.parseWidget(widgets.getJSONObject(i));
                this.widgets.add(widget);
            }
        }
        if (jo.has("filter")) {
            this.filter.clear();
            JSONArray filters = jo.getJSONArray("filter");
            for (int i = 0, len = filters.length(); i < len; i++) {
                BIKeyValue filter = new BIKeyValue();
                filter.parseJSON(filters.getJSONObject(i));
                this.filter.add(filter);
            }
        }
    }

    public JSONObject createJSON() throws Exception {
        return null;
    }

}

/*
 * Writes cells for form pages. Each cell's id comes from its own column and row, and a zero-height
 * cell counts as invisible. A cell that has a widget draws no text; instead processWidget resolves
 * its value, tags tree toggle buttons, and stores the widget's JSON config plus pixel width and
 * height as td attributes.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.form.ui.Widget;
import com.fr.report.ReportSettings;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FormCellElement;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;

import java.util.Map;

/**
 * @notice  FormCellWriter 处理 FORM TD
 * {@link CellHtmlWriter}
 */
public class FormCellWriter extends TreeCellWriter {
    /**
     * Passed as the SID argument when the widget config is built.
     */
    private String fType = null;

    public FormCellWriter(Repository repo, int reportIndex, ReportSettings reportSettings) {
        super(repo, reportIndex, reportSettings);
        this.reportIndex = reportIndex;
    }

    protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox box) {
        // Never null, unlike the edit writer, so every form cell gets a location.
        CellElement cell = box.getCell();
        return ColumnRow.valueOf(cell.getColumn(), cell.getRow());
    }

    protected boolean isVisible(HtmlWriteCellBox box) {
        // Only height counts, so a zero-width column is still visible.
        return cellHeight > 0;
    }

    //只有不包含widget的时候才需要画下文本和超链
    protected boolean shouldDrawContent(Object value, CellElement cell, Calculator calculator, Tag tag) {
        Widget widget = getWidgetOfCell(cell);
        return widget == null;
    }

    protected Widget getWidgetOfCell(CellElement cell){
        // Assumes the cell is a FormCellElement; any other type throws ClassCastException.
        return ((FormCellElement) cell).getWidget();
    }

    //处理含有Widget的情况
    protected void processWidget(CellElement cell, Widget widget, Object value, ColumnRow colRow, Calculator calculator) {
        //值为空时取报表参数中与控件同名的值
        String widgetName = widget.getWidgetName();
        // A null or blank value falls back to the report parameter with the widget's name, if that
        // parameter is non-null. For example, widget "city" with value "" takes
        // parameters.get("city").
        if ((value == null || (value instanceof String) && StringUtils.isBlank((String) value)) && StringUtils.isNotBlank(widgetName)) {
            Map parameters = repo.getReportParameterMap();
            if (parameters != null && parameters.get(widgetName) != null) {
                value = parameters.get(widgetName);
            }
        }
        // Toggle buttons without children get the class no-child.
        if (widget instanceof TreeNodeToogleButton && !hasChild((TreeNodeToogleButton)widget)) {
            resTag.cls("no-child");
        }
        if(widget instanceof TreeNodeToogleButton) {
            dealWithTreeNodeSonList((TreeNodeToogleButton) widget);
        }

        try {
            // 传递Tag的Width和Height
            resTag.attr("width", String.valueOf(cellWidth));
            resTag.attr("height", String.valueOf(cellHeight));
            String widgetStr = widget2Config(widget, value, colRow, cell, reportIndex, fType, calculator);
            resTag.attr("widget", widgetStr);
        } catch (JSONException e) {
            // A JSON failure is logged and leaves the widget attribute off.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

}

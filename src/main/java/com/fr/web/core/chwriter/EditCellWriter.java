/*
 * Writes cells for editing mode. Each location id also gets row and col attributes, ResultFormula
 * cells carry their formula text as "fm", and processUnwrappedRawValue adds a format code "fmt", a
 * formula-relation flag "frs" and a JSON "cv" value. getWidgetOfCell returns null here, so content
 * is always drawn and processWidget is never reached unless a subclass supplies a widget.
 * Background depends only on a positive cell size, and cells whose preview flag is off get the
 * class cehide.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ArrayUtils;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.Style;
import com.fr.base.core.TextFormat;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.Widget;
import com.fr.report.CalculatableReport;
import com.fr.report.cell.CellElement;
import com.fr.report.core.analysis.FormulaRelation;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.WebUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditCellWriter extends CellHtmlWriter {

    /**
     * Used to look up the formula relation of each cell.
     */
    private CalculatableReport report;

    public EditCellWriter(Repository repo, int reportIndex, CalculatableReport report) {
        super(repo, reportIndex, report.getReportSettings());
        this.report = report;
    }

    //合并单元格取其首个cell的坐标
    protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox box) {
        // A useless box that already has HTML ids gets no location. Otherwise the first position
        // is used, which is the top-left anchor of a merged cell.
        if (!ArrayUtils.isEmpty(box.getHtmlID()) && box.isBoxUSELESS()) {
            return null;
        }
        ColumnRow colRows[] = retriveCellElementPositions(box.getCell());
        ColumnRow lastID;
        lastID = colRows[0];
        return lastID;
    }

    protected void columnRowPosition(ColumnRow colRow) {
        super.columnRowPosition(colRow);
        // The base class calls both this and writeLocationID, so row and col are set twice with
        // the same values.
        resTag.attr("row", colRow.getRow() + "").attr("col", colRow.getColumn() + "");
    }

    protected boolean shouldDrawContent(Object value, CellElement cell, Calculator calculator, Tag tag) {
        Widget widget = getWidgetOfCell(cell);

        return !(widget instanceof MultiFileEditor);
    }

    protected Widget getWidgetOfCell(CellElement cell){
        return null;
    }

    protected boolean isVisible(HtmlWriteCellBox box) {
        return !box.isBoxUSELESS();
    }

    protected boolean shouldDrawBackground(HtmlWriteCellBox box) {
        // Replaces the visibility-based default: useless boxes still get a background if they have
        // positive width and height.
        return cellHeight > 0 && cellWidth > 0;
    }


    public static ColumnRow[] retriveCellElementPositions(CellElement cell) {
        // Positions are listed row by row. For example, a cell at column 1, row 2 spanning 2
        // columns and 2 rows gives (1,2), (2,2), (1,3), (2,3), so index 0 is the anchor.
        int rowSpan = cell.getRowSpan();
        int columnSpan = cell.getColumnSpan();

        if (columnSpan > 1 || rowSpan > 1) {
            int row = cell.getRow();
            int col = cell.getColumn();
            int maxRow = row + rowSpan;
            int maxCol = col + columnSpan;
            List<ColumnRow> dl = new ArrayList<ColumnRow>();
            for (int i = row; i < maxRow; i++) {
                for (int j = col; j < maxCol; j++) {
                    dl.add(ColumnRow.valueOf(j, i));
                }
            }
            return dl.toArray(new ColumnRow[dl.size()]);
        } else {
            return new ColumnRow[]{ColumnRow.valueOf(cell.getColumn(), cell.getRow())};
        }
    }

    @Override
    protected void processFormula(CellElement cell, Formula value) {
        // Plain Formula objects add nothing; only a ResultFormula writes "fm".
        if (value instanceof ResultFormula) {
            ResultFormula formula = (ResultFormula) value;
            writeFMInfo(cell, formula);
        }
    }

    /**
     * 写位置信息
     *
     * @param colRow 列行号
     */
    protected void writeLocationID(ColumnRow colRow) {
        super.writeLocationID(colRow);
        resTag.attr("row", colRow.getRow() + "").attr("col", colRow.getColumn() + "");
    }

    /**
     * 写Formula函数信息
     *
     * @param cp CellElement
     * @param fm Formula
     */
    protected void writeFMInfo(CellElement cp, ResultFormula fm) {
        // Drops the leading character of the transfer content before storing it.
        String formula = fm.getTransferContent().substring(1);
        resTag.attr("fm", formula);
    }

    @Override
    protected void processUnwrappedRawValue(CellElement cell, Object tagValue) {
        Style style = cell.getStyle();
        Format f = style.getFormat();

        // An explicit format wins. An unformatted Date uses the default date-time format, an
        // unformatted non-empty String uses the text format, and anything else gets no fmt.
        if (tagValue instanceof Date && f == null) {
            // Date默认值
            f = FRContext.getDefaultValues().getDateTimeFormat();
        } else if (f == null && tagValue instanceof String && tagValue.toString().length() > 0) {
            // 非空字符串按文本格式
            f = TextFormat.getInstance();
        }

        if (f instanceof SimpleDateFormat) {
            // 无格式时以DT标记默认日期格式
            resTag.attr("fmt", (style.getFormat() == null ? "DT" : "D") + ((SimpleDateFormat) f).toPattern().trim());
        } else if (f instanceof DecimalFormat) {
            // N
            resTag.attr("fmt", ((DecimalFormat) f).toPattern().trim());
        } else if (f == TextFormat.getInstance()) {
            // T
            resTag.attr("fmt", "T");
        }

        // frs="0" marks a cell that has a formula relation.
        FormulaRelation relation = report.getFormulaRelation(ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
        if (relation != null && relation.getRelation() != null) {
            resTag.attr("frs", "0");
        }

        // 对于其他数据的处理
        try {
            // The value is sized to the cell before encoding. A JSON failure is logged and leaves
            // cv off.
            Object other = WebUtils.object2JSONable(tagValue, cellWidth, cellHeight);
            if (other != null) {
                // cv
                resTag.attr("cv", CodeUtils.jsonEncode(other));
            }
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    protected void processOtherAttributes(HtmlWriteCellBox box) {
        // 不预览内容时隐藏
        if (!cellGUIAttr.isPreviewContent()) {
            resTag.cls("cehide");
        }
    }
}

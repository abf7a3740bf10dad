/*
 * Builds the HTML td Tag for one report cell. cell2Tag runs a fixed sequence: it creates the td
 * with span attributes, sums the pixel size, resolves the cell value (formula results and lob
 * values), writes background css, optionally renders text or painted content, and then hands off
 * to widget processing. Subclasses decide location ids, visibility, whether content is drawn and
 * which widget a cell has, and fill no-op hooks such as processFormula, processUnwrappedRawValue
 * and processOtherAttributes. resTag, cellWidth, cellHeight and cellGUIAttr are per-call state
 * that each cell2Tag overwrites, so two overlapping calls on one instance would clobber each
 * other.
 */
package com.fr.web.core.chwriter;

import com.fr.base.BaseUtils;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Attachment;
import com.fr.base.core.DateUtils;
import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.unit.PT;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.DictionaryContainer;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.Widget;
import com.fr.report.ReportSettings;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.core.PaintUtils;
import com.fr.report.poly.PolyBlockAttr;
import com.fr.script.Calculator;
import com.fr.script.core.FArray;
import com.fr.util.Utils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.StyleWithSize;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.ReportHTMLWriterUtils;
import com.fr.web.core.WebReportCase;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see 决断当前报表cell的显示包括css,单个cell元素的显示在这边处理
 */
public abstract class CellHtmlWriter {
    // 当前Resource
    protected Repository repo;
    /**
     * The td being built for the current cell. It is recreated at the start of each cell2Tag and
     * returned by it, and every hook writes its attributes here.
     */
    protected Tag resTag;

    /**
     * Pixel size summed over the rows and columns of the "our" rectangle. Background, the content
     * wrappers, HTML-to-image rendering and widget width/height all use it.
     */
    protected int cellWidth;
    protected int cellHeight;
    /**
     * Never null once makeSureCellGUIAtrrNotEmpty has run, because a missing attribute falls back
     * to DEFAULT_CELLGUIATTR.
     */
    protected CellGUIAttr cellGUIAttr;

    // 是否使用更重量级的方案解决对齐问题
    protected boolean heavy = false;
    
    /**
     * Forms the middle part of the element id and is passed into widget config.
     */
    protected int reportIndex; //第几个报表
    
    /**
     * Last part of the element id "colRow-reportIndex-tableID". It stays 0 until setTableID is
     * called.
     */
    protected int tableID = 0;
    
    /**
     * Supplies the report-wide shrink-to-fit mode, which showUseHeavy uses when a cell has no
     * adjust mode of its own or has mode 3.
     */
    protected ReportSettings reportSettings;
    
    public CellHtmlWriter(Repository repo, int reportIndex, ReportSettings reportSettings) {
        this.repo = repo;
        this.reportIndex = reportIndex;
        this.reportSettings = reportSettings;
    }

    /**
     * 单元格Tag生成，常规情况
     *
     * @param box        当前cell对应的data信息
     * @param rectangle  当前cell的行列范围(行主导位置,合并单元格列数和行数 )
     * @param our        用于计算单元格宽高的行列范围
     * @param calculator 计算环境
     * @return 一个TD的Tag
     */
    public Tag cell2Tag(HtmlWriteCellBox box, WebReportCase wrc,
                                Rectangle rectangle, Rectangle our,
                                Calculator calculator)
            throws JSONException {

        CellElement cell = box.getCell();

        // Must run first, since every later step writes to resTag and this is where it is created.
        initCellTagAndFillColumnRowSpan(rectangle);

        // A column of zero pixel width hides the td with display:none, but all later steps still
        // run and fill it.
        hideCellWhenNeed(wrc.getColumnPixWidth(cell.getColumn()));

        // Size comes from the "our" rectangle rather than the span rectangle, so the pixel size
        // may cover a different range than colSpan/rowSpan.
        calculateCellWidthAndHeight(wrc, our);

        makeSureCellGUIAtrrNotEmpty(cell);

        // With hyperlinks, tag may be a span nested in resTag. Content is drawn into tag, while
        // background css and the other attributes still go on resTag.
        Tag tag = dealWithHyperlinkGroup(cell, resTag);

        // May be null when the subclass writes no location. The same value is later handed to
        // widget processing.
        ColumnRow colRow = createAndMarkColumnRow(box);

        // Also binds the value as "$$$" in the calculator, so shouldDrawContent and widget
        // processing can read it.
        Object value = calculateRawValue(cell, calculator);

        calculateTooltipAndFileName(calculator);

        if (shouldDrawBackground(box)) {
            ReportHTMLWriterUtils.style2Css4Background(
                    new StyleWithSize(cell.getStyle(), cellWidth, cellHeight),
                    resTag,
                    cellGUIAttr,
                    repo,
                    value
            );
        }

        // shouldDrawContent gets the value, the cell, the calculator and the possibly hyperlinked
        // tag, so a subclass can skip text when a widget owns the cell.
        if(shouldDrawContent(value, cell, calculator, tag)){
            dealBeforeDrawContent(box);
            drawContent(box, value, tag);
        }

        // Runs whether or not content was drawn.
        dealWidgetWhenNotEmpty(cell, colRow, value, calculator);

        processOtherAttributes(box);

        anyElse(box);

        // Removes the "$$$" binding so the next cell evaluated with this calculator does not see
        // this cell's value.
        calculator.remove("$$$");

	    return resTag;

    }

    //初始化CellTag并填充合并行列的情况
    private void initCellTagAndFillColumnRowSpan(Rectangle rectangle) {
        resTag = new Tag("td");
        
        // Spans of 1 write no attribute. For example, a rectangle of width 3 and height 2 gives
        // colSpan="3" rowSpan="2".
        if (rectangle.width > 1) {
            resTag.attr("colSpan", rectangle.width + "");
        }
        
        if (rectangle.height > 1) {
            resTag.attr("rowSpan", rectangle.height + "");
        }

    }

    private void hideCellWhenNeed(int width) {
        if (width == 0) {
            resTag.css("display", "none");
        }
    }

    private void calculateCellWidthAndHeight(WebReportCase wrc, Rectangle our) {
        cellHeight = 0;

        // Example: our.y=4 and height=2 adds the heights of rows 4 and 5. A zero height or width
        // yields 0.
        for (int i = 0, y = our.y; i < our.height; i++, y++) {
            cellHeight += wrc.getRowPixHeight(y);
        }
        cellWidth = 0;
        for (int i = 0, x = our.x; i < our.width; i++, x++) {
            cellWidth += wrc.getColumnPixWidth(x);
        }
    }

    private void makeSureCellGUIAtrrNotEmpty(CellElement cell) {
        cellGUIAttr = cell.getCellGUIAttr();
        
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
    }

    private ColumnRow createAndMarkColumnRow(HtmlWriteCellBox box) {
        ColumnRow colRow = getColumnRowOfBox(box);

        // writeLocationID and columnRowPosition both set the same id here; subclasses override
        // them to add further attributes.
        if (colRow != null) {
            writeLocationID(colRow);
            columnRowPosition(colRow);
        }

        return colRow;
    }
     
    private Object calculateRawValue(CellElement cell, Calculator calculator) {
        Object value = getRawValue(cell);
        
        // processFormula sees the Formula itself first, then the formula's result replaces it.
        // unwrapLobs runs afterwards, so a formula that returns an image or attachment is resolved
        // too.
        if(value instanceof Formula) {
            processFormula(cell, (Formula)value);
            value = dealWithValue4Formula((Formula)value);
        }

        value = unwrapLobs(value);

        processUnwrappedRawValue(cell, value);

        // 当前的值
        calculator.set("$$$", value);
        return value;
    }

    private void calculateTooltipAndFileName(Calculator calculator) {
        // Only the tooltip is written; a null text leaves the title attribute off.
        String toolTip = cellGUIAttr.getTooltipText();

        if(toolTip != null) {
            resTag.attr("title", toolTip);
        }
    }


    public boolean showUseHeavy(CellElement cell){
        // A cell adjust mode of 3, or no GUI attribute at all, defers to the report's
        // shrink-to-fit mode. The result is (mode != 1 and not quirks mode) or heavy. For example,
        // mode 1 with heavy off gives false, and content goes straight into the tag without the
        // table wrapper.
        int adjustMode = (cell.getCellGUIAttr() != null && cell.getCellGUIAttr().getAdjustMode() != 3) ? cell.getCellGUIAttr().getAdjustMode() : this.reportSettings.getShrinkToFitMode(); 
        // 自适应模式为1时不使用table包裹,采用重量级方案时除外
        return adjustMode != 1 && !repo.getBrowser().isQuirksModel() || isHeavy();
    }
    
    private void drawContent(HtmlWriteCellBox box, Object value, Tag tag) {

        CellElement cell = box.getCell();

        Style style = cell.getStyle();

        // The display value, which defaults to the raw value, is unwrapped again because a
        // subclass may return a different object.
        Object tagValue = unwrapLobs(getDisplayValue(cell, value));

        // One pixel below the wrapper height. For example, 20 gives 19, and a non-positive wrapper
        // height gives -1.
        int height = Math.max(getHeightOfValueWrapper(box), 0) - 1;

        Tag valueWrapper = getValueWrapper(tag, style, showUseHeavy(cell), height);

        // A display value may itself be a formula, so it gets the same formula handling as the raw
        // value.
        if (tagValue instanceof Formula) {
            processFormula(cell, (Formula) tagValue);
            tagValue = dealWithValue4Formula((Formula) tagValue);
        }

        if(shouldBeDisplayAsVerticalText(style, tagValue)){
            displayVerticalText(style, tagValue, valueWrapper, height);
        }else{
            // In the text branch a null value draws nothing, leaving the wrapper empty.
            if (tagValue != null) {
                displayNormalText(cell, tagValue, valueWrapper, height);
            }
        }
    }

    private boolean shouldBeDisplayAsVerticalText(Style style, Object value){
        // Any of these sends the value through the paintable path instead of text: vertical text,
        // text style 2 or 3, horizontal alignment 6, painters, images, attachments, or the
        // show-as-image/download flags.
        return style.getVerticalText() == 1
                                || style.getTextStyle() == 3
                                || style.getTextStyle() == 2
                                || BaseUtils.getAlignment4Horizontal(style) == 6
                                || value instanceof Painter
                                || value instanceof Image
                                || value instanceof Attachment
                                || cellGUIAttr.isShowAsImage()
                                || cellGUIAttr.isShowAsDownload();
    }

    private void displayVerticalText(Style style, Object tagValue, Tag valueWrapper, int height) {
        // This path only paints, so HTML strings are first rendered to an image sized to the full
        // cell.
        if(tagValue instanceof String && cellGUIAttr.isShowAsHTML()) {
            tagValue = PaintUtils.createHTMLContentBufferedImage((String) tagValue, new Rectangle(cellWidth, cellHeight), 0, 0);
        }

        // Always false in this class; a subclass can override painterAsImage to switch to the
        // print variant.
        if(painterAsImage()) {
            ReportHTMLWriterUtils.value2PaintableTag4Print(tagValue, new StyleWithSize(style, cellWidth, height), valueWrapper, repo);
        }else{
            ReportHTMLWriterUtils.value2PaintableTag(tagValue, new StyleWithSize(style, cellWidth, height), valueWrapper, repo);
        }

        style.derivePadding(0, 0);
    }

    private void displayNormalText(CellElement cell, Object tagValue, Tag valueWrapper, int height) {
        Style style = cell.getStyle();

        String encodedString = null;

        Widget widget = getWidgetOfCell(cell);

        // In HTML mode the value is written unencoded, but only when there is no widget or the
        // widget is an editor. Otherwise encodedString stays null and no text is added.
        if (cellGUIAttr.isShowAsHTML()) {
            boolean notComboxAndTextField = widget == null || widget.isEditor();
            if (notComboxAndTextField) {
                String escapedScriptValue = Utils.objectToString(tagValue);
                // 把 <script> 标签过滤掉
                Pattern p = Pattern.compile("<script[^>]*>[\\d\\D]*?</script>", Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(escapedScriptValue);
                encodedString = matcher.replaceAll("");
            }
        } else {
            //有非编辑器控件时不写入格式化后的文本
            boolean previewAndNotEditor = widget != null && !widget.isEditor();

            // Text is formatted with the cell's format, the style may be adjusted to fit the width
            // and height, and the result is HTML-encoded.
            if (!previewAndNotEditor) {
                String string = Style.valueToText(tagValue, cell.getStyle().getFormat());
                style = Style.modCellStyleString(cellWidth, height, string, style, repo.getResolution());
                encodedString = CodeUtils.htmlEncode(string);
            }
        }

        // Blank text adds no child node.
        if (StringUtils.isNotBlank(encodedString)) {
            Html subTag = new TextHtml(encodedString);
            //字体设置中的上下标的逻辑
            if (style.getFRFont().isSubscript()) {
                subTag = new Tag("sub").sub(subTag);
            } else if (style.getFRFont().isSuperscript()) {
                subTag = new Tag("sup").sub(subTag);
            }


            valueWrapper.sub(subTag);
        }

        Object o = null;
    }

    private void dealWidgetWhenNotEmpty(CellElement cell, ColumnRow colRow, Object value, Calculator calculator) {
        Widget widget = getWidgetOfCell(cell);

        if (widget != null) {
            processWidget(cell, widget, value, colRow, calculator);
        }
    }

    /**
     * 判定painter是否做成图片
     *
     * @return 如果是,则做成图片
     */
    protected boolean painterAsImage() {
        return false;
    }

    protected void columnRowPosition(ColumnRow colRow) {
        resTag.attr("id", colRow + "-" + reportIndex + "-" + tableID);
    }

    protected void writeLocationID(ColumnRow colRow) {
        resTag.attr("id", colRow + "-" + reportIndex + "-" + tableID);
    }

    /**
     * 获取单元格对应的行列位置,为null时不写位置信息
     */
    protected abstract ColumnRow getColumnRowOfBox(HtmlWriteCellBox box);

    /**
     * 是否处于可见模式
     */
    protected abstract boolean isVisible(HtmlWriteCellBox box);

    /**
     * 是否要渲染背景
     */
    protected boolean shouldDrawBackground(HtmlWriteCellBox box) {
        return isVisible(box);
    }

    /**
     * 是否需要渲染内容
     */
    protected abstract boolean shouldDrawContent(Object value, CellElement cell, Calculator calculator, Tag tag);

    protected int getHeightOfValueWrapper(HtmlWriteCellBox box) {
        return cellHeight;
    }

    private Tag getValueWrapper(Tag tag, Style style, boolean showInTable, int height) {
        // Without the table mode, content goes straight into tag. Otherwise tag holds div.fx of
        // fixed height, then a table, tbody and tr, and the inner td marked hv is returned as the
        // content target.
        Tag valueWrapper = tag;
        if (showInTable) {
            Tag contentWrapper = new Tag("div").cls("fx").css("height", height + "px");
            tag.sub(contentWrapper);
            //左右padding至少按2计算
            int paddingH = (int) PT.pt2pix((style.getPaddingLeft() <= 2 ? 2 : style.getPaddingLeft()) + 
                    (style.getPaddingRight() <= 2 ? 2 : style.getPaddingRight()), repo .getResolution());
            if(paddingH > 5){
                paddingH++;
                }
            valueWrapper = new Tag("td").attr("hv", "true").css("height", height + "px").css("width",(cellWidth - paddingH) + "px");
            // The cell's content class and css go on the inner td, not on the outer cell.
            valueWrapper.attr("class", style.getContentClsCss());
            valueWrapper.css(style.getContentStyleCssMap());
            contentWrapper.sub(new Tag("table").css("width", (cellWidth - paddingH)  + "px")
                    .sub(new Tag("tbody").sub(new Tag("tr").sub(valueWrapper))));
        }
        return valueWrapper;
    }

    // 用于calculateRawValue
    protected Object getRawValue(CellElement cell){
        // Hook for calculateRawValue; subclasses may substitute another value source.
        return cell.getValue();
    }


    // calculateRawValue
    protected void processFormula(CellElement cell, Formula value) {
        //IGNORE
    }

    // calculateRawValue
    protected void processUnwrappedRawValue(CellElement cell, Object value) {
        //IGNORE
    }

    // results in drawContent
    protected Object getDisplayValue(CellElement cell, Object value) {
        // Hook for drawContent; the default returns the already resolved raw value unchanged.
        return value;
    }

    // 单元格所带的控件,没有则为null
    protected abstract Widget getWidgetOfCell(CellElement cell);

    //处理Widget
    protected void processWidget(CellElement cell, Widget widget, Object value, ColumnRow colRow, Calculator calculator) {
        // IGNORE
    }

    protected void processOtherAttributes(HtmlWriteCellBox box) {
        // IGNORE
    }

    protected void anyElse(HtmlWriteCellBox box) {
        // IGNORE
    }

    protected void dealBeforeDrawContent(HtmlWriteCellBox box) {
        // IGNORE
    }

    /**
     * 若单元格有超级链接，那么设置指针效果。点击出发执行响应的超级链接
     */
    protected Tag dealWithHyperlinkGroup(CellElement cell, Tag tdTag) throws JSONException {
        // Only a non-empty hyperlink group changes the markup; otherwise the td itself is
        // returned.
        NameJavaScriptGroup hyperlinkGroup = cell.getNameHyperlinkGroup();

        if (hyperlinkGroup != null && (hyperlinkGroup.size() > 0)) {
            Tag styleTag = tdTag;
            Style style = cell.getStyle();
            // With no background or a plain color background, a span inside the td gets the cursor
            // and onclick and is returned, so content lands in it. Other backgrounds keep these on
            // the td, which then carries both the celink and linkspan classes.
            if (style.getBackground() == null || style.getBackground() instanceof ColorBackground) {
                styleTag = new Tag("span");
                tdTag.sub(styleTag);
            }
            styleTag.css("cursor", "pointer");
            // The click calls FR.doHyperlink with the browser event and the JavaScript link
            // content built from the group.
            styleTag.attr("onclick", new StringBuffer("FR.doHyperlink(event||window.event, ").append(BaseHTMLWriterUtils.writeJSLinkContent(hyperlinkGroup, repo)).append(", true)").toString());
            tdTag.cls("celink");
            styleTag.cls("linkspan");
            return styleTag;//返回styleTag中，其中控制了背景样式
        }
        return tdTag;
    }

    /**
     * 隐藏该单元格
     */
    public void dealWithEmptyHeight(Tag tdTag) {
        tdTag.css("display", "none");
    }

    protected JSONObject widget2ConfigWithJSONStyle(Widget widget, Object value, ColumnRow colRow, CellElement cell, int reportIndex, String SID, Calculator calculator) throws JSONException {

        if(widget instanceof DateEditor) {
            // Timestamp is a Date subclass but is excluded, so it passes through unchanged. Other
            // Dates become strings in DATEFORMAT1. A value whose string form is blank becomes that
            // string, and a formatting failure falls back to toString and is logged.
            if (value != null && !(value instanceof Timestamp)) {
                String v = value.toString();
                if (StringUtils.isNotBlank(v)) {
                    try {
                        if (value instanceof Date) {
                            value = DateUtils.DATEFORMAT1.format((Date) value);
                        }
                    } catch (Throwable ex) {
                        value = v;
                        FRContext.getLogger().error(ex.getMessage());
                    }
                } else {
                    value = v;
                }
		    }
        }


        // colRow must be non-null here. The widget's URL is a repository checkout of {reportIndex,
        // column, row} under SID, and the location is written again as a ColumnRow.
        JSONObject  config = widget.createJSONConfig(repo, calculator);
        config.put("value", widget.value2Config(value, repo.getCalculator()));
        config.put("widgetUrl", repo.checkoutObject(new JSONObject().put("reportIndex", reportIndex)
                .put("column", colRow.getColumn())
                .put("row", colRow.getRow()), SID));

        config.put("sessionID", RepositoryHelper.getSessionIDInfor(repo).getSessionID());
        config.put("location", ColumnRow.valueOf(colRow.getColumn(), colRow.getRow()));
        config.put("reportIndex", reportIndex);

        //dependence Map
        //针对有级联的Combox 向后台传输依赖值 —— dependenceMap
        if (widget instanceof DictionaryContainer) {
            // Only a non-null dependence map is added, so cascading containers without one send
            // nothing.
            Map dependenceMap = ((DictionaryContainer) widget).getDepandenceMap();
            if (dependenceMap != null) {
                config.put("dependenceMap", dependenceMap);
            }
        }

        // displayAttach
        if(widget instanceof MultiFileEditor && ((value instanceof FArray) || value instanceof Attachment || value instanceof Image) )   {
            config.put("attachment", true);
        }
        return config;
    }

    protected String widget2Config(Widget widget, Object value, ColumnRow colRow, CellElement cell, int reportIndex, String SID, Calculator calculator) throws JSONException {
        return widget2ConfigWithJSONStyle(widget, value, colRow, cell, reportIndex, SID, calculator).toString();
    }

    protected Object dealWithValue4Formula(Formula value) {
        // Formulas display their computed result; processFormula has already seen the formula
        // itself.
        return value.getResult();
    }

    /**
     * 针对原值可能是Swf/图片/附件类
     */
    private Object unwrapLobs(Object tagValue) {
        // Depends on cellGUIAttr, so it is only valid after makeSureCellGUIAtrrNotEmpty has run in
        // the current cell2Tag.
        return Utils.resolveOtherValue(tagValue, cellGUIAttr.isShowAsImage(), cellGUIAttr.isShowAsDownload(), cellGUIAttr.getFileName());
    }

    /**
     * 对齐是否采用重量级解决方案
     *
     * @param heavy 是重量级,返回true
     */
    public void setHeavy(boolean heavy) {
        this.heavy = heavy;
    }

    /**
     * 对齐是否采用重量级解决方案
     *
     * @return 是重量级, 返回true
     */
    public boolean isHeavy() {
        return heavy;
    }
    
    public void setTableID(int tableID) {
        this.tableID = tableID;
    }
    
    public int getTableID() {
        return tableID;
    }
    
    // 块标题,默认没有
    public Tag getTitleTag(PolyBlockAttr blockAttr){
        // Returns null, so no block title is written unless a subclass overrides this.
        return null;
    }
}

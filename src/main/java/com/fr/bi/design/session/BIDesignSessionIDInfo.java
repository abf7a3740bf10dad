/*
 * A per-client BI design session that turns the widgets of a parsed BIReport into executed result
 * workbooks and renders them as HTML. writeSheetContent asks the report for each widget's template
 * workbook, built with the session's table data package. createTagByWorkBook executes that
 * template through execute4BI or the BI show policy and caches the result in allBooks under the
 * widget name, so later paging and export calls can find it. A separate, lazily built book2Show
 * with one empty "bi" sheet serves as the context book for report counts, report names and
 * cell-reference resolution. parseJSON drops that book so it is rebuilt on next use, and release
 * clears both it and the cache.
 */
package com.fr.bi.design.session;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.BIReport;
import com.fr.bi.report.cell.BICellWriter;
import com.fr.data.TableDataSource;
import com.fr.log.LogDuaration;
import com.fr.main.FineBook;
import com.fr.main.ReportWebAttr;
import com.fr.main.ResultWorkBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.bianalysis.BIAnalyResultWorkBook;
import com.fr.main.impl.BIWorkBook;
import com.fr.page.ReportPage;
import com.fr.report.ResultReport;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.BIAnalyResultBlock;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.ReportSession;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BI 的直接session 包含一个workbook
 *
 */
public class BIDesignSessionIDInfo extends SessionIDInfor implements ReportSession, LogDuaration {

    private static final long serialVersionUID = 2123121513421L;
    /**
     * Used by showDirect to execute templates that are not BIWorkBook instances.
     */
    private ShowWorkBookPolicy policy = new ShowWorkBookPolicy.Policy4BI();
    /**
     * Built lazily by initBook2Show; set back to null by parseJSON and releaseShowBook, so readers
     * must go through getWorkBook2Show.
     */
    private ResultWorkBook book2Show;
    private BIReport report = new BIReport();

    /*
     * 包含已执行但还没有清除的报表，以便导出
     */
    private Map allBooks = new HashMap();

    /**
     * Starts with an empty parameter map, which every workbook execution in this session receives,
     * and calls updateTime as its last step.
     */
    public BIDesignSessionIDInfo(String remoteAddress, BIWeblet let) {
        this.remoteAddress = remoteAddress;
        this.parameterMap4Execute = CalculatorMap.createEmptyMap();
        this.let = let;
        updateTime();

    }
    private BIWeblet let;

    public BIWeblet getBIWeblet() {
        return let;
    }

    @Override
    public String getWebTitle() {
        // For a package name "sales" this gives "FBI-sales"; getDuarationPrefix reuses it as the
        // log prefix.
        return new StringBuffer().append("FBI-").append(let.getPackageName()).toString();

    }

    public void release() {
        //remove 掉保存那个线程中的绑定。
        Calculator.putThreadSavedNameSpace(null);
        // The shown book is released before the export cache is emptied, so after release no
        // executed workbook stays referenced by the session.
        this.releaseShowBook();
        this.allBooks.clear();
    }

    public TableDataSource getTableDataSource() {
        return null;
    }

    public TemplateWorkBook getWorkBookDefine() {
        return null;
    }

    /**
     * Only ColumnRowRange references are resolved, against the first element case of the first
     * result report of book2Show, which is built on demand. Any other word, or a report with no
     * element case, yields null.
     */
    protected Object resolveVariable(Object resword, Calculator ca) {
        if (resword instanceof ColumnRowRange) {
            Iterator it = getWorkBook2Show().getResultReport(0).iteratorOfElementCase();
            if (it.hasNext()) {
                ElementCase elementCase = (ElementCase) it.next();
                return SimpleColumnRowNameSpace.resolveColumnRowRange((ColumnRowRange) resword, elementCase);
            }
        }
        return null;

    }

    /**
     * Synchronized so that concurrent callers never create two books. It only acts when the field
     * is null and installs an AnalyRWorkBook with the session parameters and a single empty sheet
     * named "bi".
     */
    private synchronized void initBook2Show() {
        if (book2Show == null) {
            AnalyRWorkBook result = new AnalyRWorkBook(this.getParameterMap4Execute());
            result.addReport("bi", new AnalyPolySheet());
            this.book2Show = result;
        }
    }

    @Override
    public void writeSheetContent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // reportIndex selects the report or block index inside every widget's workbook. A missing
        // or non-numeric value makes parseInt throw before anything is written.
        int status = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));

        Repository repository = new ReportRepositoryDeal(req, this, 96);
        Tag root = new Tag("div");
        root.cls("sheet-container");
        int nb = report.getWidgetsCount();
        // One tag per widget, in the report's widget order, all nested under a single
        // sheet-container div.
        for (int i = 0; i < nb; i++) {
            Tag content = createTagByWorkBook(report.getWidgetName(i), report.createWorkBook(i, tableDataPackage), repository, status);
            root.sub(content);
        }
        // The whole markup is built first and written in one call, then the writer is flushed and
        // closed.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(root.toString());
        writer.flush();
        writer.close();
    }

    /**
     * Executes one widget template and returns its HTML block. A BIWorkBook is run with
     * execute4BI. The report at index status generates its pages, which are handed to its first
     * block before rendering, and the heavy-cell setting is applied only when the browser calls
     * for it. Any other template goes through the show policy, and the first block of the sheet at
     * index status is used. In both cases the result replaces any earlier book cached under
     * widgetName.
     */
    public Tag createTagByWorkBook(String widgetName, TemplateWorkBook biWorkBook, Repository repository, int status) {

        ResultWorkBook workBook = null;
        AnalyPolyBlock block = null;
        CellHtmlWriter cellWriter = null;
        if (biWorkBook instanceof BIWorkBook) {
            workBook = ((BIWorkBook) biWorkBook).execute4BI(this.getParameterMap4Execute());
            cellWriter = new BICellWriter(repository, status, ReportUtils.getReportSettings(workBook.getReport(0)));
            block = (AnalyPolyBlock) ((BIAnalyResultWorkBook) workBook).getBIAnalyReport(status).getBlock(0);
            ReportPage[][] reportPages = ((BIAnalyResultWorkBook) workBook).getBIAnalyReport(status).generateReportPages();
            ((BIAnalyResultBlock) block).setReportPages(reportPages);
            ReportWebAttr attr = biWorkBook.getReportWebAttr();
            if (repository.getBrowser().shouldConsiderHeavyTD()) {
                cellWriter.setHeavy(ReportUtils.isWebPageTDHeavy(attr));
            }
        } else {
            workBook = (AnalyWorkBook) showDirect(biWorkBook, this.getParameterMap4Execute());
            cellWriter = new BICellWriter(repository, status, ReportUtils.getReportSettings(workBook.getReport(0)));

            AnalyPolySheet report = (AnalyPolySheet) workBook.getReport(status);
            block = report.getAnalyPolyBlock(0);
        }
        allBooks.put(widgetName, workBook);
        return block.getTag(HTMLWriter.getInstance(), cellWriter, status, repository);
    }

    /**
     * Renders one page of a cached widget's table. It returns null when the widget has not been
     * rendered yet or its book was removed. It always reads report 0 and block 0, and it converts
     * the 1-based page arguments to 0-based, so pageNumber 3 becomes index 2.
     */
    public Tag getExtraTableTag(HttpServletRequest req, String widgetName, int pageNumber, int staticPage) {
        ReportRepositoryDeal repository = new ReportRepositoryDeal(req, this, 96);
        BIAnalyResultWorkBook biAnalyResultWorkBook = (BIAnalyResultWorkBook) allBooks.get(widgetName);
        if (biAnalyResultWorkBook == null) {
            return null;
        }
        BIAnalyResultBlock block = (BIAnalyResultBlock) biAnalyResultWorkBook.getBIAnalyReport(0).getBlock(0);
        HTMLWriter writer = HTMLWriter.getInstance();
        BICellWriter cellWriter = new BICellWriter(repository, 0, ReportUtils.getReportSettings(biAnalyResultWorkBook.getBIAnalyReport(0)));
        return block.getTableTag(writer, cellWriter, repository, pageNumber - 1, staticPage - 1);
    }

    private int getType() {
        return 2;
    }

    private ResultWorkBook showDirect(TemplateWorkBook wb, Map parameterMap) {
        return policy.show(wb, parameterMap);
    }

    public synchronized ResultWorkBook getWorkBook2Show() {

        // A book with zero reports is treated like a missing one.
        if (this.book2Show == null || this.book2Show.getReportCount() == 0) {
            this.initBook2Show();
        }
        return this.book2Show;
    }

    public FineBook getContextBook() {
        return this.getWorkBook2Show();
    }

    public String getCssLinks(Map env) {
        return null;
    }

    public String getJsLinks(Map env) {
        return null;
    }

    public ShowWorkBookPolicy getPolicy() {
        return policy;
    }

    private BITableDataPackage tableDataPackage;

    public ResultReport getReport2Show(int index) {
        return this.getWorkBook2Show().getResultReport(index);
    }

    /**
     * Counts and names come from book2Show, not from the per-widget workbooks in allBooks.
     */
    public int getReportCount() {
        return getContextBook().getReportCount();
    }

    public String getReportName(int index) {
        return getContextBook().getReportName(index);
    }

    /**
     * BI设计时，需要主表的数据包
     * @param keyTableDatas 数据包
     */
    public void setBaseBITableDataPackage(BITableDataPackage keyTableDatas) {
        this.tableDataPackage = keyTableDatas;
    }

    public BITableDataPackage getBITableDataPackage() {
        return tableDataPackage;
    }

    /**
     * The new definition takes effect on the next render. Cached widget books in allBooks are left
     * as they are.
     */
    public void parseJSON(JSONObject jo) throws Exception {
        this.report.parseJSON(jo);
        this.book2Show = null;
    }

    public BIReport getBIReport() {
        return this.report;
    }

    public void releaseShowBook() {
        // Table data is cleared while the reports are still attached, then the reports are removed
        // and the field is reset for lazy rebuilding.
        if (this.book2Show != null) {
            this.book2Show.clearAllTableData();
            
            int count = this.book2Show.getReportCount();
            for (int i = 0; i < count; i++) {
                this.book2Show.removeReport(i);
            }
            this.book2Show = null;
        }
    }

    public void clearAllBooks() {
        this.allBooks.clear();
    }

    public void removeBookByName(String widgetName) {
        this.allBooks.remove(widgetName);
    }

    /**
     * Returns null for a widget that createTagByWorkBook has not cached or that was removed.
     */
    public ResultWorkBook getExportBookByName(String widgetName) {
        return (ResultWorkBook) this.allBooks.get(widgetName);
    }

    public String getDuarationPrefix() {
        return this.getWebTitle();
    }

    public Map duarationParameters() {
        return super.duarationParameters();
    }

    @Override
    public String getWidgetTitleByID(String ID) {

        return report.getWidgetTitleByID(ID);
    }
}

package com.fr.report.core.analysis;

import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.main.write.WriteWorkBook;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;
import com.fr.report.core.workbook.AnalysisWorkBookBuilder;
import com.fr.report.core.workbook.EditAnalysisWorkBookBuilder;
import com.fr.report.core.workbook.FormWorkBookBuilder;
import com.fr.report.core.workbook.PageWorkBookBuilder;
import com.fr.report.core.workbook.WorkBookBuilder;
import com.fr.report.core.workbook.WriteWorkBookBuilder;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.script.core.parser.SheetIntervalLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Expands every report of a workbook, then hands the results to a builder for the requested book
 * type.
 */
public class WorkBookExpander extends AbstractBookExpander {
    private WorkBook book;
    private WorkBookBuilder expander;

    /**
     * All per-report lists are pre-filled with one entry per report, so set(index, ...) works
     * later; a null workbook leaves them null.
     */
    public WorkBookExpander(WorkBook workbook, Map params) {
        this.book = workbook;

        if (this.book != null) {
            int reportCount = this.book.getReportCount();

            reportsByName = new ListMap(reportCount);
            flags = new IntList(reportCount);
            results = new ArrayList(reportCount);
            spans = new ArrayList(reportCount);

            startTimes = new ArrayList(this.book.getReportCount());


            for (int i = 0; i < reportCount; i++) {
                TemplateReport tr = this.book.getTemplateReport(i);

                reportsByName.put(this.book.getReportName(i), tr);

                flags.add(0);
                results.add(null);
                // Each report gets its own span array sized to the report count.
                spans.add(new int[reportCount]);
                startTimes.add(null);
            }

        }

        this.params = params;
    }

    /**
     * The builder lives only during a build and is cleared in finally even when build throws; the
     * other build methods follow the same pattern.
     */
    public PageWorkBook buildPageBook() {
        if (this.book == null) return null;

        this.expander = new PageWorkBookBuilder(book, params);
        expandAll();

        try {
            return (PageWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    public WriteWorkBook buildWriteBook() {
        if (book == null) {
            return null;
        }

        expander = new WriteWorkBookBuilder(book, params);
        expandAll();
        try {
            return (WriteWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }


    public AnalyWorkBook buildAnalyBook() {
        if (book == null) return null;

        expander = new AnalysisWorkBookBuilder(book, params);
        expandAll();

        try {
            return (AnalyWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    public AnalyWorkBook buildAnalyBookFromTemplate() {
        if (book == null) return null;

        expander = new EditAnalysisWorkBookBuilder(book, params);
        expandAll();

        try {
            return (AnalyWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    public FormWorkBook buildFormBook() {
        if (book == null) return null;

        expander = new FormWorkBookBuilder(book, params);
        expandAll();

        try {
            return (FormWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    /**
     * First pass: non-element-case reports run at once and are flagged 1; element-case sheets only
     * get a factory prepared. Pending reports then run until none remain.
     */
    private void expandAll() {
        TemplateReport tr;

        int size = this.reportsByName.size();
        for (int i = 0; i < size; i++) {
            tr = (TemplateReport) this.reportsByName.getByIndex(i);
            // currentIndex must be set before the calls below, which read it.
            this.currentIndex = i;

            ResultReport resultReport = null;
            if (!tr.isElementCaseReport()) {
                resultReport = expander.executeReport(currentIndex, tr);
            } else {
                prepareSheet(expander.getType(), tr);
            }

            if (null != resultReport) {
                this.flags.set(currentIndex, 1);
            }
        }

        while (hasPendingReports()) {
            processPending(nextPendingReport());
        }
    }

    protected long executeExpand(AbstractDataModelLoader loader) {
        // A null loader counts as 0.
        return loader == null ? 0 : loader.execute4Expand(expander.getType());
    }

    protected void storeResult(AbstractDataModelLoader loader, long startTime) {
        this.expander.setReport(this.currentIndex, loader.execute4ECReport(expander.getType(), startTime));
    }

    /**
     * Requires that a loader and a start time were stored at this index; a null start time throws
     * on unboxing.
     */
    protected void executeReport(int index) {
        AbstractDataModelLoader loader = (AbstractDataModelLoader) results.get(index);
        this.expander.setReport(index, loader.execute4ECReport(expander.getType(), ((Long) this.startTimes.get(index)).longValue()));
    }

    protected String sheetNameAt(List literals, int index) {
        return ((SheetIntervalLiteral) literals.get(index)).getSheetName();
    }

    protected TemplateElementCase elementCaseAt(int index) {
        TemplateReport tr = (TemplateReport) this.reportsByName.getByIndex(index);
        if (tr.isElementCaseReport()) {
            return (TemplateElementCase) tr;
        } else {
            return null;
        }
    }

    protected ResultElementCase resultElementCaseAt(int index) {
        return this.expander.getElementCase(index);
    }

    /**
     * Works on a clone so expanding never changes the template report.
     */
    private void prepareSheet(int type, TemplateReport tr) {
        WorkSheet ws = null;

        try {
            ws = (WorkSheet) tr.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        // Null parameters become an empty map before the factory is built.
        if (params == null) {
            params = Collections.EMPTY_MAP;
        }

        // For type 0 a sheet with a layer report attribute gets no factory, so its results slot
        // stays null.
        if (type != 0 || ws.getLayerReportAttr() == null) {
            ResultBoxFactory ri = new ResultBoxFactory(ws, params, this, ws.getTableDataSource());
            this.results.set(currentIndex, ri);
        }
    }
}

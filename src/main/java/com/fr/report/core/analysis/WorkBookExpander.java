/*
 * Expands a WorkBook into a result workbook through five build methods. Each method installs a
 * matching WorkBookBuilder, runs expandAll, builds, and clears the builder in a finally block.
 * expandAll executes other reports at once and gives element-case sheets a ResultBoxFactory, then
 * drains pending elements with findNextPending and processElement. The overridden hooks send
 * loader results back into the current builder by report index.
 */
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

public class WorkBookExpander extends AbstractAnalysisGrid {
    private WorkBook book;
    private WorkBookBuilder expander;

    /**
     * A null workbook leaves the per-report tables unset and stores only the params; every build
     * method then returns null before touching them.
     */
    public WorkBookExpander(WorkBook workbook, Map params) {
        this.book = workbook;

        if (this.book != null) {
            int reportCount = this.book.getReportCount();

            nameIndex = new ListMap(reportCount);
            states = new IntList(reportCount);
            elements = new ArrayList(reportCount);
            dependencies = new ArrayList(reportCount);

            results = new ArrayList(this.book.getReportCount());


            for (int i = 0; i < reportCount; i++) {
                TemplateReport tr = this.book.getTemplateReport(i);

                // expandAll reads nameIndex by position and uses position i as report i for the
                // builder and the other tables.
                nameIndex.put(this.book.getReportName(i), tr);

                // Each report starts with state 0, an empty element slot, a zero-filled
                // reportCount-long dependency row and an empty result slot.
                states.add(0);
                elements.add(null);
                dependencies.add(new int[reportCount]);
                results.add(null);
            }

        }

        this.elementMap = params;
    }

    public PageWorkBook buildPageBook() {
        if (this.book == null) return null;

        // expander is a field read by computeValue, storeValue, evaluate and getResultCase, so it
        // must be set before expandAll runs.
        this.expander = new PageWorkBookBuilder(book, elementMap);
        expandAll();

        try {
            return (PageWorkBook) expander.build();
        } finally {
            // Cleared even when build throws, so no builder outlives one build call.
            expander = null;
        }
    }

    public WriteWorkBook buildWriteBook() {
        if (book == null) {
            return null;
        }

        expander = new WriteWorkBookBuilder(book, elementMap);
        expandAll();
        try {
            return (WriteWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }


    public AnalyWorkBook buildAnalyBook() {
        if (book == null) return null;

        expander = new AnalysisWorkBookBuilder(book, elementMap);
        expandAll();

        try {
            return (AnalyWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    public AnalyWorkBook buildAnalyBookFromTemplate() {
        if (book == null) return null;

        expander = new EditAnalysisWorkBookBuilder(book, elementMap);
        expandAll();

        try {
            return (AnalyWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    public FormWorkBook buildFormBook() {
        if (book == null) return null;

        expander = new FormWorkBookBuilder(book, elementMap);
        expandAll();

        try {
            return (FormWorkBook) expander.build();
        } finally {
            expander = null;
        }
    }

    private void expandAll() {
        TemplateReport tr;

        int size = this.nameIndex.size();
        for (int i = 0; i < size; i++) {
            tr = (TemplateReport) this.nameIndex.getByIndex(i);
            // currentIndex is shared state that storeValue and prepareSheet read for the report
            // being handled.
            this.currentIndex = i;

            ResultReport resultReport = null;
            // Other reports are executed directly, and a non-null result marks their state 1.
            // Element-case sheets only get a factory here and stay at state 0 for the pending
            // loop.
            if (!tr.isElementCaseReport()) {
                resultReport = expander.executeReport(currentIndex, tr);
            } else {
                prepareSheet(expander.getType(), tr);
            }

            if (null != resultReport) {
                this.states.set(currentIndex, 1);
            }
        }

        // Repeats until findNextPending reports nothing left, handling the current element on each
        // pass.
        while (findNextPending()) {
            processElement(getCurrent());
        }
    }

    protected long computeValue(AbstractDataModelLoader loader) {
        // A null loader counts as 0.
        return loader == null ? 0 : loader.execute4Expand(expander.getType());
    }

    protected void storeValue(AbstractDataModelLoader loader, long startTime) {
        this.expander.setReport(this.currentIndex, loader.execute4ECReport(expander.getType(), startTime));
    }

    protected void evaluate(int index) {
        AbstractDataModelLoader loader = (AbstractDataModelLoader) elements.get(index);
        // results at index must hold a Long, which is passed where storeValue passes startTime; a
        // null there throws on unboxing.
        this.expander.setReport(index, loader.execute4ECReport(expander.getType(), ((Long) this.results.get(index)).longValue()));
    }

    protected String getNameAt(List literals, int index) {
        return ((SheetIntervalLiteral) literals.get(index)).getSheetName();
    }

    protected TemplateElementCase getTemplateCase(int index) {
        // Returns null for reports that are not element cases.
        TemplateReport tr = (TemplateReport) this.nameIndex.getByIndex(index);
        if (tr.isElementCaseReport()) {
            return (TemplateElementCase) tr;
        } else {
            return null;
        }
    }

    protected ResultElementCase getResultCase(int index) {
        return this.expander.getElementCase(index);
    }

    private void prepareSheet(int type, TemplateReport tr) {
        WorkSheet ws = null;

        try {
            // Expansion works on a clone of the template report, and a clone failure is rethrown
            // as an unchecked exception.
            ws = (WorkSheet) tr.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        // A null params map is replaced by the empty map, and the field keeps that replacement for
        // later builds.
        if (elementMap == null) {
            elementMap = Collections.EMPTY_MAP;
        }

        // For type 0 a sheet with a layer report attribute gets no factory, so its elements slot
        // stays null.
        if (type != 0 || ws.getLayerReportAttr() == null) {
            ResultBoxFactory ri = new ResultBoxFactory(ws, elementMap, this, ws.getTableDataSource());
            this.elements.set(currentIndex, ri);
        }
    }
}

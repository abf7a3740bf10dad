package com.fr.report.core.analysis;

import com.fr.report.BIAnalyReport;
import com.fr.report.core.poly.BIAnalysisPolyBuilder;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.poly.PolyWorkSheet;

import java.util.Map;

/**
 * Execution context for a poly sheet that produces only a BI analysis report; both sheet getters
 * throw UnsupportedOperationException.
 */
public class PolyAnalyReport extends ExecuteContext {

    public PolyAnalyReport(PolyWorkSheet pws, Map params) {
        super(pws, params);
    }

    public PagePolySheet getPagePolySheet() {
        throw new UnsupportedOperationException("Not supported.");
    }

    public AnalyPolySheet getAnalyPolySheet() {
        throw new UnsupportedOperationException("Not supported.");
    }

    public BIAnalyReport generateReport() {
        if (sheet == null) {
            return null;
        }
        // The builder is set before runBlocks and cleared in finally, so the field holds it only
        // during this call, even when build throws.
        executor = new BIAnalysisPolyBuilder(sheet, elementMap);
        runBlocks();
        try {
            return (BIAnalyReport) executor.build();
        } finally {
            executor = null;
        }
    }

}

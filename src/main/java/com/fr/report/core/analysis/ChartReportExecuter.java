/*
 * Runs one chart block of a poly report. The constructor builds a calculator that sees the book's
 * table data, the parameter map and the block interval namespace. execute4Expand then registers
 * the chart's calculator-dependent elements with the shared execution context, and execute4Poly
 * evaluates the chart formulas, builds the painter and wraps it in a result block. The steps must
 * run in that order on one instance, because release at the end nulls the template block,
 * calculator, parameters and context, so the executer cannot run a second time.
 */
package com.fr.report.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableDataSource;
import com.fr.report.TemplateReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.poly.AnalyChartBlock;
import com.fr.report.poly.PageChartBlock;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.ResultChartBlock;
import com.fr.script.Calculator;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;

import java.util.List;
import java.util.Map;

public class ChartReportExecuter extends AbstractDataModelLoader {

    protected PolyChartBlock tplBlock;

    protected ExecuteContext bsExecuter;

    protected String reportName;

    /**
     * Constrctor.
     *
     * @param tplReport TemplateReport.
     * @param tplBlock  Template chart block.
     * @param para      Report parameter attributes.
     * @param bsExecuter Base-excecuter.
     */
    public ChartReportExecuter(TemplateReport tplReport,
                               PolyChartBlock tplBlock, Map para, ExecuteContext bsExecuter) {
        super(para);
        // Find the report's name in its book
        for (int i = 0; i < tplReport.getBook().getReportCount(); i++) {
            // Matches by identity; if the report is not found in its book, the name stays null and
            // the fallback below applies.
            if (tplReport.getBook().getReport(i) == tplReport) {
                reportName = tplReport.getBook().getReportName(i);
                break;
            }
        }
        if (reportName == null) {
            // Fallback name taken from the report's hash code, e.g. a hash code of 12345 gives
            // "12345".
            reportName = new StringBuffer().append("").append(tplReport.hashCode()).toString();
        }
        this.tplBlock = tplBlock;
        this.bsExecuter = bsExecuter;
        calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.class, tplReport.getBook());
        // Parameter values must be resolvable by the calculator before the chart formulas are
        // dealt with in execute4Poly.
        calculator.pushNameSpace(ParameterNameSpace.fromMap(para));
        calculator.pushNameSpace(new BlockIntervalNameSpace(bsExecuter));
    }

    protected long execute4Expand(int flag) {
        long start = System.currentTimeMillis();
        // The list may be null; in that case, or when no context was given, nothing is marked and
        // only the start time is returned.
        List celements = tplBlock.getChartCollection().getCalculatorBlockAttr(calculator);

        if (celements != null && this.bsExecuter != null) {
            // Execute all element in chart block.
            this.bsExecuter.markDependencies(celements, this);
        }

        // The start time is passed on, so release can log the duration of the whole run.
        return start;
    }

    /**
     * @see com.fr.report.core.analysis.AbstractDataModelLoader#execute()
     */
    public PageChartBlock execute() {
        // Flag 0 selects a page chart block, which is why the cast on the next line holds.
        long startTime = execute4Expand(0);
        return (PageChartBlock) execute4Poly(0, startTime);
    }

    protected ResultBlock execute4Poly(int flag, long startTime) {
        ChartCollection collection = tplBlock.getChartCollection();
        // Deal with the formulas of the chart.
        collection.dealFormula(calculator);
        ChartPainter chartPainter =
                collection.createChartPainterWithCC(calculator, 300, 400);
        // The painter id is the report name followed by the block name, e.g. "Sheet1" and "chart1"
        // give "Sheet1chart1".
        chartPainter.setID(new StringBuffer().append(this.reportName).append(this.tplBlock.getBlockName()).toString());

        ResultChartBlock reportBlock = null;
        // Only flag 0 (page block) and flag 3 (analysis block, through the overridable factory)
        // create a block; any other flag leaves reportBlock null.
        if (flag == 0) {
            reportBlock = new PageChartBlock(chartPainter);
        } else if (flag == 3) {
            reportBlock = createAnalyChartBlock(chartPainter);
        }
        try {
            // Copies the template block's settings onto the result block through cloneWidthoutCC;
            // a clone failure is only logged, and the block is still returned.
            tplBlock.cloneWidthoutCC(reportBlock);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        // Release resources.
        release(startTime);

        return reportBlock;
    }

    /**
     * Overridable factory that supplies the block used for flag 3.
     */
    protected AnalyChartBlock createAnalyChartBlock(ChartPainter chartPainter) {
        return new AnalyChartBlock(chartPainter);
    }

    /**
     * Frees table data, drops the references to template, calculator, parameters and context, and
     * then logs the milliseconds elapsed since startTime.
     */
    protected void release(long startTime) {
        releaseTableData();
        tplBlock = null;
        calculator = null;
        parameterMap = null;
        bsExecuter = null;

        long endTime = System.currentTimeMillis();
        FRContext.getLogger().info(new StringBuffer().append(
                Inter.getLocText("INFO-End_Executing_Report")).append("\t").append(
                Inter.getLocText("INFO-Time_Taken")).append(":")
                .append(endTime - startTime).append("ms!").toString());
    }
}

/*
 * Writes report results as CSV text in the server charset. Each row becomes one line with one
 * comma-separated field per column, and fields holding commas, quotes or line breaks are quoted. A
 * workbook is exported report by report. AnalyReport and PaginatedReport results are laid out into
 * a PageSet whose supported pages are written one after another, while other reports are written
 * directly from their element case. Every page and report is appended to the same stream with no
 * separator between them.
 */
package com.fr.io;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.file.ConfigManager;
import com.fr.main.ResultWorkBook;
import com.fr.page.ClippedECPage;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;
import com.fr.report.AnalyReport;
import com.fr.report.ECReport;
import com.fr.report.ResultReport;
import com.fr.report.cell.CellElement;
import com.fr.report.core.analysis.PaginatedReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementGetter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

/**
 * CSV导出器 用于导出csv格式
 *
 */
public class CSVExporter extends AbstractAppExporter {

    /**
     * 将报表内容按行写为csv.
     */
    private void exportReport(OutputStream outputStream, ElementGetter reportPage)
            throws Exception {
        // Each call wraps the shared stream in a new writer using the server charset and only
        // flushes it, leaving the stream open for the next report or page.
        PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, ConfigManager.getInstance().getServerCharset()));

        int columnCount = reportPage.getColumnCount();
        for (int i = 0; i < reportPage.getRowCount(); i++) {
            StringBuffer line = new StringBuffer();
            // j is the next column to be written, and empty fields pad any gap before a cell's
            // column. For example, with 5 columns, A at column 1 and B at column 3, the line
            // becomes ",A,,B,", which is five fields.
            int j = 0;

            Iterator<CellElement> row = reportPage.getRow(i);
            for (; row.hasNext();) {
                CellElement cell = (CellElement)row.next();
                int col = cell.getColumn();

                for (; j < col; j++) {
                    if (j != 0) {
                        line.append(',');
                    }
                    line.append("");
                }

                Object o = cell.getValue();
                if (o == null) {
                    o = "";
                }
                Format format = cell.getStyle().getFormat();

                // After padding, a comma separates the cell from the field before it.
                if (j != 0) {
                    line.append(',');
                }

                line.append(toCSVField(Style.valueToText(o, format)));
                j++;
            }

            // Trailing empty fields pad the line out to the column count, so rows with fewer cells
            // still have columnCount fields.
            for (; j < columnCount; j++) {
                if (j != 0) {
                    line.append(',');
                }
                line.append("");
            }

            printWriter.println(line.toString());
        }
        printWriter.flush();

    }

    /**
     * 含有逗号、双引号或换行的字段用双引号包裹, 内部双引号加倍.
     */
    private static String toCSVField(String text) {
        // Text without a comma, quote, CR or LF is returned unchanged, as is null. Otherwise it is
        // quoted with inner quotes doubled, so say "hi" becomes "say ""hi""".
        if (text == null || (text.indexOf(',') < 0 && text.indexOf('"') < 0
                && text.indexOf('\n') < 0 && text.indexOf('\r') < 0)) {
            return text;
        }
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    /**
     * 导出ResultWorkBook中的所有报表
     *
     * @param outputStream 指定输出流
     * @param resultWorkBook  result多结果报表流程
     * @throws Exception 出错
     */
    public void export(OutputStream outputStream, ResultWorkBook resultWorkBook) throws Exception {

        List<PaperSetting> paperSettingList = ReportUtils.getPaperSettingListFromWorkBook(resultWorkBook);

        int reportCount = resultWorkBook.getReportCount();
        for(int i=0; i<reportCount; i++){
            ResultReport resultReport = resultWorkBook.getResultReport(i);
            // The paper setting list is read by report index, so it must hold at least as many
            // entries as the workbook has reports.
            PaperSetting paperSetting = paperSettingList.get(i);
            export(outputStream, resultReport ,paperSetting);
        }
    }


    private void export(OutputStream outputStream, ResultReport resultReport, PaperSetting paperSetting) throws Exception {
        if (resultReport instanceof AnalyReport
                || resultReport instanceof PaginatedReport) {
            FRContext.getLogger().info("LayerReport start export");


            // These report kinds are first laid out into pages using this report's paper setting,
            // then written page by page.
            PageSet pageSet = resultReport.generateReportPageSet(paperSetting).traverse4Export();

            this.export(outputStream, pageSet);

            // 调用PageSet的release释放内存
            pageSet.release();

        } else if(resultReport != null){
            FRContext.getLogger().info("UnLayerReport start export");
            // Any other non-null report is treated as an element-case report; a null report is
            // skipped without output.
            ECReport report = (ECReport) resultReport;
            exportReport(outputStream,  report);
        }


    }

    /**
     * 输出pageSet到csv
     * @param outputStream 输出流
     * @param pageSet  分页集合
     * @throws Exception 出错
     */
    public void export(OutputStream outputStream, PageSet pageSet) throws Exception {
        for (int i = 0; i < pageSet.size(); i++) {
            ClippedECPage clippedECPage = ExporterUtils.support(pageSet.getPage(i));
            if (clippedECPage == null) {
                // Pages are written in order until the first one that ExporterUtils.support
                // returns null for; that page and all pages after it are skipped.
                break;
            } else {
                exportReport(outputStream, clippedECPage);
            }
        }
    }
}

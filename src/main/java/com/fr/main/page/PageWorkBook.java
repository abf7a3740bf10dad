/*
 * Contract for a result workbook whose reports are added and fetched as page reports.
 */
package com.fr.main.page;

import com.fr.main.ResultWorkBook;
import com.fr.report.PageReport;

public interface PageWorkBook extends ResultWorkBook {
    public void addReport(String fileName, PageReport pR);

    public PageReport getPageReport(int index);
}

package com.fr.report.elementcase.mod;

import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;

/**
 *  报表增删一行或是一列引起的一系列MOD命令.
 *  
 */

public interface InsertDeleteRowOrColumnAction {

    /**
     *  修改页面属性.
     */
    public void mod_pageAttr(ReportPageAttr pageAttr);

    /**
     *  修改SheetAttr.
     */
    public void mod_sheetAttr(WorkSheetAttr pageAttr);

}

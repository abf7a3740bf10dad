/*
 * Combines the cell and float element getters and adds read access to the case's page attributes.
 */
package com.fr.report.elementcase;

import com.fr.page.ReportPageAttr;
import com.fr.report.cellcase.CellElementCaseGetter;

/**
 *<p>
 * ElementGetter接口继承自CellElementCaseGetter、FloatElementCaseGetter，用来提供两个单元格元素中取得
 * 用户所需单元格元素的方法。
 *
 */
public interface ElementGetter extends CellElementCaseGetter, FloatElementCaseGetter
{
    public ReportPageAttr getReportPageAttr();
}

/*
 * Result cell, flagged as a new insert, whose second value depends on the insert policy of its
 * template cell.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellInsertPolicyAttr;

public class InsertPolicyCell extends ExpandResultCell {

    private static final long serialVersionUID = 1L;

    InsertPolicyCell(Object value, CrossExpandCell pos) {
        super(value, pos);
        setNewInsert(true);
    }

    public Object getValue2() {
        //从展开属性回到模板单元格, 依据单元格插入策略属性决定返回的值.
        TemplateCellElement tce = expandAttr.position.getCellElement();
        // Only the default policy yields this cell's own value; a null policy attribute or any
        // other policy yields the template cell's value.
        if (tce.getCellInsertPolicyAttr() != null
                && CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(tce.getCellInsertPolicyAttr().getInsertPolicy())) {
            return getValue();
        } else {
            return tce.getValue();
        }
    }

}

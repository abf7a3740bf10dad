/*
 * Applies a column insertion at the inherited index to report data: column-row coordinates at or
 * after it shift right by one, the width list gains an entry, formula text is rewritten with a +1
 * column offset, and the repeated header and footer column ranges plus the sheet attribute's start
 * and end indices move right. Each mod_ method adjusts one kind of data on its own.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;
import com.fr.report.core.ScriptUtils;

/**
 *  在一列之前插入一列.
 *
 */
public class InsertColumnMOD extends ABSTRACT_MOD_COLUMN_ROW {

    /**
     *  构造函数
     *  在指定号插入一列
     *  @param index 被插列的索引
     *  @param dynamicUnitList 列宽列表
     */
    public InsertColumnMOD(int index, DynamicUnitList dynamicUnitList){
        super(index, dynamicUnitList);
    }

    /**
     *  修改列行
     *  @param columnrow 要修改的列行
     *  @return 返回修改后的列行，如果本来就修改不了的就返回传进来的参数。
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow){
        if(columnrow != null){
            // Using >= moves the cell at the insert index too; with index 2, column 2 becomes 3
            // and column 1 stays, while a null argument is returned as is.
            if(columnrow.getColumn() >= index)
                columnrow = ColumnRow.valueOf(columnrow.getColumn() + 1, columnrow.getRow());
        }
        return columnrow;
    }

    /**
     *  在列宽列表中插入一项.
     */
    public void mod_cwidth_rheight(){
    	dynamicUnitLis.insert(index);
    }
    
	public String mod_fm_statement(String s) {
		return ScriptUtils.moveColumn(s, index, 1);
	}
   

    /**
     * 修改页面属性，如果有列，就向后面平移一下。
     *
     */
    public void mod_pageAttr(ReportPageAttr pageAttr){
        int footerStart = pageAttr.getRepeatFooterColumnFrom();
        int footerEnd = pageAttr.getRepeatFooterColumnTo();
        int headerStart = pageAttr.getRepeatHeaderColumnFrom();
        int headerEnd = pageAttr.getRepeatHeaderColumnTo();
        // A To value of -1 marks an unset range, so only set ranges move; with index 3, header
        // columns 2..4 become 2..5, and with index 1 they become 3..5.
        if(headerEnd != -1){
            if(index <= headerStart)
                headerStart += 1;
            if(index <= headerEnd)
                headerEnd += 1;
            pageAttr.setRepeatHeaderColumnFrom(headerStart);
            pageAttr.setRepeatHeaderColumnTo(headerEnd);
        }
        if(footerEnd != -1){
            if(index <= footerStart)
                footerStart += 1;
            if(index <= footerEnd)
                footerEnd += 1;
            pageAttr.setRepeatFooterColumnFrom(footerStart);
            pageAttr.setRepeatFooterColumnTo(footerEnd);
        }
    }

    /**
     * 修改页面科目属性，如果有列，就向后面平移一下。
     */
    public void mod_sheetAttr(WorkSheetAttr pageAttr){
        int footerStart = pageAttr.getStartIndex();
        int footerEnd = pageAttr.getEndIndex();
        if(index <= footerStart)
            footerStart += 1;
        if(index <= footerEnd)
            footerEnd += 1;
        pageAttr.setStartIndex(footerStart);
        pageAttr.setEndIndex(footerEnd);
    }
}

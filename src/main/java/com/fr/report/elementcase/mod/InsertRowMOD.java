/*
 * Applies a row insertion at the inherited index: column-row coordinates at or below it move down
 * one row, the height list gains an entry, formula text is rewritten with a +1 row offset, and the
 * repeated header and footer row ranges and the sheet attribute's index range shift down. Each
 * mod_ method adjusts one kind of data on its own.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;
import com.fr.report.core.ScriptUtils;

/**
 *  在一行之前插入一行.
 *  
 */

public class InsertRowMOD extends ABSTRACT_MOD_COLUMN_ROW{

    /**
     *  构造函数
     *  在指定号插入一行
     *  @param index 被插行的索引
     *  @param dynamicUnitList 行高列表
     */
    public InsertRowMOD(int index, DynamicUnitList dynamicUnitList){
        super(index, dynamicUnitList);
    }

    /**
     *  修改列行
     *  @param columnrow 要修改的列行
     *  @return 返回修改后的列行，如果本来就修改不了的就返回传进来的参数。
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow){
        if(columnrow != null){
            // The row at the index itself moves too; with index 4, row 4 becomes 5 and row 3
            // stays, and a null argument is returned as is.
            if(columnrow.getRow() >= index)
                columnrow = ColumnRow.valueOf(columnrow.getColumn(), columnrow.getRow() + 1);
        }
        return columnrow;
    }

    /**
     *  在行高列表中插入一项.
     */
    public void mod_cwidth_rheight(){
    	dynamicUnitLis.insert(index);
    }
    
	public String mod_fm_statement(String s) {
		return ScriptUtils.moveRow(s, index, 1);
	}


    /**
     *  修改页面属性，如果有行，就向后面平移一下。
     *  @param pageAttr 页面属性
     */
    public void mod_pageAttr(ReportPageAttr pageAttr){
        int footerStart = pageAttr.getRepeatFooterRowFrom();
        int footerEnd = pageAttr.getRepeatFooterRowTo();
        int headerStart = pageAttr.getRepeatHeaderRowFrom();
        int headerEnd = pageAttr.getRepeatHeaderRowTo();
        if(headerEnd != -1){
            if(index <= headerStart)
                headerStart += 1;
            if(index <= headerEnd)
                headerEnd += 1;
            pageAttr.setRepeatHeaderRowFrom(headerStart);
            pageAttr.setRepeatHeaderRowTo(headerEnd);
        }
        if(footerEnd != -1){
            if(index <= footerStart)
                footerStart += 1;
            if(index <= footerEnd)
                footerEnd += 1;
            pageAttr.setRepeatFooterRowFrom(footerStart);
            pageAttr.setRepeatFooterRowTo(footerEnd);
        }
    }
    
    /**
     * 修改页面科目属性，如果有行，就向后面平移一下。
     */
    public void mod_sheetAttr(WorkSheetAttr pageAttr){
        int footerStart = pageAttr.getStartIndex();
        int footerEnd = pageAttr.getEndIndex();
        // There is no -1 check here: an unset -1 start or end stays -1 for any non-negative index,
        // since index <= -1 is false.
        if(index <= footerStart)
            footerStart += 1;
        if(index <= footerEnd)
            footerEnd += 1;
        pageAttr.setStartIndex(footerStart);
        pageAttr.setEndIndex(footerEnd);
    }

}

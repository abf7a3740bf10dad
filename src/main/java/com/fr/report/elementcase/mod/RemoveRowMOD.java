/*
 * Applies a row removal at the inherited index: column-row coordinates at or below it move up one
 * row, the height entry at the index is removed, formula text is rewritten with a -1 row offset,
 * and the repeated header and footer row ranges and the sheet attribute's index range shrink or
 * shift up. A range made of only the removed row is cleared to -1, -1.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;
import com.fr.report.core.ScriptUtils;

/**
 *  删除一行.
 *  
 */

public class RemoveRowMOD extends ABSTRACT_MOD_COLUMN_ROW{

    /**
     *  构造函数
     *  在指定号删除一行
     *  @param index 删除行的索引
     *  @param dynamicUnitList 行高列表
     */
    public RemoveRowMOD(int index, DynamicUnitList dynamicUnitList) {
        super(index, dynamicUnitList);
    }

    /**
     *  修改列行
     *  @param columnrow 要修改的列行
     *  @return 返回修改后的列行，如果本来就修改不了的就返回传进来的参数。
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow){
        if(columnrow != null){
            // With index 3, row 7 becomes 6 and row 2 stays; a null argument is passed back
            // unchanged.
            if(columnrow.getRow() >= index)
                columnrow = ColumnRow.valueOf(columnrow.getColumn(), columnrow.getRow() - 1);
        }
        return columnrow;
    }
                           
    public String mod_fm_statement(String fm){
		return ScriptUtils.moveRow(fm, index, -1); 
	}

	/**
     *  从行高列表中删除一项.
     */
    public void mod_cwidth_rheight(){
    	dynamicUnitLis.remove(index);
    }

    /**
     *  修改页面属性，如果有行位置大于当前位置，就向前面平移一下。
     *  如果重复区域只有当前这一行，删掉这个属性.
     *  @param pageAttr 页面属性
     */
    public void mod_pageAttr(ReportPageAttr pageAttr){
        // Despite their names, headerEnd and headerRepeatEnd hold the repeat footer row range, and
        // footerEnd and footerRepeatEnd hold the repeat header row range.
        int headerEnd = pageAttr.getRepeatFooterRowFrom();
        int headerRepeatEnd = pageAttr.getRepeatFooterRowTo();
        int footerEnd = pageAttr.getRepeatHeaderRowFrom();
        int footerRepeatEnd = pageAttr.getRepeatHeaderRowTo();
        if(footerRepeatEnd != -1){
            // A header range of only the removed row, for example 5..5 with index 5, is cleared to
            // -1, -1 instead of being shifted.
            if((index == footerEnd) && (footerEnd == footerRepeatEnd)){
                footerEnd = -1;
                footerRepeatEnd = -1;
            }
            else{
                    if(index < footerEnd)
                        footerEnd -= 1;
                if(index <= footerRepeatEnd)
                    footerRepeatEnd -= 1;
            }
            pageAttr.setRepeatHeaderRowFrom(footerEnd);
            pageAttr.setRepeatHeaderRowTo(footerRepeatEnd);
        }
        if(headerRepeatEnd != -1){
            if((index == headerEnd) && (headerEnd == headerRepeatEnd)){
                headerEnd = -1;
                headerRepeatEnd = -1;
            }
            else{
                // Footer start drops only when it lies after the removed row, end when at or after
                // it; footer 6..9 becomes 6..8 with index 6, and 5..8 with index 2.
                if(index < headerEnd)
                    headerEnd -= 1;
                if(index <= headerRepeatEnd)
                    headerRepeatEnd -= 1;
            }
            pageAttr.setRepeatFooterRowFrom(headerEnd);
            pageAttr.setRepeatFooterRowTo(headerRepeatEnd);
        }
    }
    
    /**
     * 修改页面科目属性，如果有行在当前位置之后，就向前面平移一下。
     */
    public void mod_sheetAttr(WorkSheetAttr pageAttr){
        int headerEnd = pageAttr.getStartIndex();
        int headerRepeatEnd = pageAttr.getEndIndex();
        if((index == headerEnd) && (headerEnd == headerRepeatEnd)){
            headerEnd = -1;
            headerRepeatEnd = -1;
        }
        else{
            if(index < headerEnd)
                headerEnd -= 1;
            if(index <= headerRepeatEnd)
                headerRepeatEnd -= 1;
        }
        pageAttr.setStartIndex(headerEnd);
        pageAttr.setEndIndex(headerRepeatEnd);
    }

}

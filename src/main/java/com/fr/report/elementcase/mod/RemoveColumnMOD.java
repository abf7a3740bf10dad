/*
 * Applies a column removal at the inherited index: column-row coordinates at or after it move
 * left, the width entry at the index is removed, formula text is rewritten with a -1 column
 * offset, and the repeated header and footer column ranges and the sheet attribute's index range
 * shrink or shift left. A range made of only the removed column is cleared to -1, -1.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.ColumnRow;
import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttr;
import com.fr.report.WorkSheetAttr;
import com.fr.report.core.ScriptUtils;

/**
 *  删除一列.
 *  
 */

public class RemoveColumnMOD extends ABSTRACT_MOD_COLUMN_ROW {

    /**
     *  构造函数
     *  在指定号删除一列
     *  @param index 删除列的索引
     *  @param dynamicUnitList 列宽列表
     */
    public RemoveColumnMOD(int index, DynamicUnitList dynamicUnitList){
        super(index, dynamicUnitList);
    }

    /**
     *  修改列行
     *  @param columnrow 要修改的列行
     *  @return 返回修改后的列行，如果本来就修改不了的就返回传进来的参数。
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow){
        if(columnrow != null){
            // With index 2, column 5 becomes 4 and column 1 is unchanged; a null argument is
            // returned unchanged.
            if(columnrow.getColumn() >= index)
                columnrow = ColumnRow.valueOf(columnrow.getColumn() - 1, columnrow.getRow());
        }
        return columnrow;
    }

    /**
     * 替换公式引用.
     * @param fm 公式
     * @return 返回修改后的公式
     */
	public String mod_fm_statement(String fm){
		return ScriptUtils.moveColumn(fm, index, -1); 
	}
    
    /**
     *  从列宽列表中删除一项.
     */
    public void mod_cwidth_rheight(){
    	dynamicUnitLis.remove(index);
    }

    /**
     *  修改页面属性，如果有列位置大于当前位置，就向前面平移一下。
     *  如果重复区域只有当前这一列，删掉这个属性.
     */
    public void mod_pageAttr(ReportPageAttr pageAttr){
        // Despite their names, headerEnd and headerRepeatEnd hold the repeat footer column range,
        // and footerEnd and footerRepeatEnd hold the repeat header column range.
        int headerEnd = pageAttr.getRepeatFooterColumnFrom();
        int headerRepeatEnd = pageAttr.getRepeatFooterColumnTo();
        int footerEnd = pageAttr.getRepeatHeaderColumnFrom();
        int footerRepeatEnd = pageAttr.getRepeatHeaderColumnTo();
        if(footerRepeatEnd != -1){
            if((index == footerEnd) && (footerEnd == footerRepeatEnd)){
                footerEnd = -1;
                footerRepeatEnd = -1;
            }
            else{
                    // Start moves only when strictly after the index, end when at or after it;
                    // header 2..4 becomes 2..3 when column 2 or 3 is removed, and 1..3 when column
                    // 0 is.
                    if(index < footerEnd)
                        footerEnd -= 1;
                if(index <= footerRepeatEnd)
                    footerRepeatEnd -= 1;
            }
            pageAttr.setRepeatHeaderColumnFrom(footerEnd);
            pageAttr.setRepeatHeaderColumnTo(footerRepeatEnd);
        }
        if(headerRepeatEnd != -1){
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
            pageAttr.setRepeatFooterColumnFrom(headerEnd);
            pageAttr.setRepeatFooterColumnTo(headerRepeatEnd);
        }
    }

    /**
     * 修改页面科目属性，如果有列在当前位置之后，就向前面平移一下。
     */
    public void mod_sheetAttr(WorkSheetAttr pageAttr){
        int headerEnd = pageAttr.getStartIndex();
        int headerRepeatEnd = pageAttr.getEndIndex();
        // Without a -1 guard, an unset range stays -1..-1 because no comparison with a
        // non-negative index succeeds; a range 3..3 with index 3 is cleared.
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

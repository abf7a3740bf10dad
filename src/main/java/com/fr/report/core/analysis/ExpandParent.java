/*
 * Parent of expanded cells, giving access to its left and upper parents, its grid coordinate and
 * the result cells it holds.
 */
package com.fr.report.core.analysis;

import com.fr.base.ColumnRow;

/**
 * 表示展开格子的父容器.
 * 
 */
public interface ExpandParent {
    
    /**
     * 返回左父格子.
     */
    public ExpandParent getLeftPE();
    
    /**
     * 返回上父格子.
     */
    public ExpandParent getUpPE();
    
    /**
     * 返回对应[column, row]格式的格点坐标.
     */
    public ColumnRow getColumnRowFrom();
    
    public GridElement[] getResultBoxCE();
    
}

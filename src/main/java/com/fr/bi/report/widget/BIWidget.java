package com.fr.bi.report.widget;

import com.fr.base.core.json.TransJSON;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.main.impl.WorkBook;

import java.util.List;

/**
 * Widget contract: JSON in and out, building a WorkBook from a data package and filters, and
 * exposing an ID.
 */
public interface BIWidget extends TransJSON {
	/**
	 * 创建一个WorkBook
	 * @param pkg 多表数据包
	 * @param filter 组件的过滤条件集合
	 * @return 返回的WorkBook
	 */
	public WorkBook createWorkBook(BITableDataPackage pkg, List filter);
    public String getID();
	
	
}

/*
 * Turns a BIPolyGESelectorBlock template into a BIPolyGESelectorResBlock. It copies the template's
 * attributes, name and bounds, the database, table and field names it refers to, and then its two
 * data lists. No workbook is executed, and index and session_id are not read.
 */
package com.fr.bi.report.core.cal;

import com.fr.bi.report.poly.BIPolyGESelectorBlock;
import com.fr.bi.report.poly.BIPolyGESelectorResBlock;
import com.fr.report.TemplateReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;

import java.util.List;
import java.util.Map;

public class BIPolyGESelectorBlockExecuter extends AbstractDataModelLoader {
    private static final long serialVersionUID = -8360375464329137825L;
    private BIPolyGESelectorBlock tplBlock;

    public BIPolyGESelectorBlockExecuter(TemplateReport tpl, BIPolyGESelectorBlock block, Map parameterMap, ExecuteContext executeContext) {
        super(parameterMap);
        tplBlock = block;
    }


    @Override
    protected ResultBlock execute4Poly(int index, long session_id) {
        BIPolyGESelectorResBlock resBlock = new BIPolyGESelectorResBlock();
        resBlock.setBlockAttr(tplBlock.getBlockAttr());
        resBlock.setBlockName(tplBlock.getBlockName());
        resBlock.setBounds(tplBlock.getBounds());
        resBlock.setDbName(tplBlock.getDbName());
        resBlock.setTableName(tplBlock.getTableName());
        resBlock.setFieldName(tplBlock.getFieldName());
        // The full data list and the selectable list are handed over in separate calls, so the
        // result keeps both apart. The local variable is reused for the second list.
        List list = tplBlock.getAllData();
        resBlock.addAllData(list);
        list = tplBlock.getSelectableData();
        resBlock.addSelectableData(list);
        return resBlock;
    }
}

/*
 * Builds the result block for a BIPolyGEModelBlock template. It runs each workbook the template
 * block iterates over with this loader's parameter map, and collects the first block of each
 * workbook's first report into one BIPolyGEModelResBlock. After the loop, the template's
 * attributes, name and bounds are copied onto that result.
 */
package com.fr.bi.report.core.cal;

import com.fr.bi.report.poly.BIAnalyPolyBlock;
import com.fr.bi.report.poly.BIPolyGEModelBlock;
import com.fr.bi.report.poly.BIPolyGEModelResBlock;
import com.fr.main.impl.WorkBook;
import com.fr.report.TemplateReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.poly.AnalyPolySheet;

import java.util.Iterator;
import java.util.Map;

public class BIPolyGEModelBlockExecuter extends AbstractDataModelLoader {
    private static final long serialVersionUID = 3142514542275903984L;
    private BIPolyGEModelBlock tplBlock;

    public BIPolyGEModelBlockExecuter(TemplateReport tpl, BIPolyGEModelBlock block, Map parameterMap, ExecuteContext executeContext) {
        super(parameterMap);
        tplBlock = block;
    }


    @Override
    protected ResultBlock execute4Poly(int index, long session_id) {
        BIPolyGEModelResBlock resBlock = new BIPolyGEModelResBlock();
        Iterator wbIterator = tplBlock.getWBIterator();
        BIAnalyPolyBlock tBlock;
        while (wbIterator.hasNext()) {
            // Each workbook must execute to a report 0 that is an AnalyPolySheet holding a
            // BIAnalyPolyBlock at block 0, or the casts throw ClassCastException. An empty
            // iterator gives a result with no child blocks.
            AnalyPolySheet sheet = (AnalyPolySheet) ((WorkBook) wbIterator.next()).execute4Analysis(this.parameterMap).getReport(0);
            tBlock = (BIAnalyPolyBlock) sheet.getBlock(0);
            resBlock.addResBlock(tBlock);
        }
        resBlock.setBlockAttr(tplBlock.getBlockAttr());
        resBlock.setBlockName(tplBlock.getBlockName());
        resBlock.setBounds(tplBlock.getBounds());
        return resBlock;
    }
}

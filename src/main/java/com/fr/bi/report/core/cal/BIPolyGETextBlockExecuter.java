/*
 * Produces the result for a BIPolyGETextBlock template by copying its attributes, name, bounds,
 * style and value onto a new BIPolyGETextResBlock. Nothing is evaluated: the parameter map given
 * to the superclass, the index and the session id play no part in the result.
 */
package com.fr.bi.report.core.cal;

import com.fr.bi.report.poly.BIPolyGETextBlock;
import com.fr.bi.report.poly.BIPolyGETextResBlock;
import com.fr.report.TemplateReport;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;

import java.util.Map;

public class BIPolyGETextBlockExecuter extends AbstractDataModelLoader {
    private static final long serialVersionUID = -1343916810029447884L;
    private BIPolyGETextBlock tplBlock;

    public BIPolyGETextBlockExecuter(TemplateReport tpl, BIPolyGETextBlock block, Map parameterMap, ExecuteContext executeContext) {
        super(parameterMap);
        tplBlock = block;
    }


    @Override
    protected ResultBlock execute4Poly(int index, long session_id) {
        BIPolyGETextResBlock resBlock = new BIPolyGETextResBlock();
        resBlock.setBlockAttr(tplBlock.getBlockAttr());
        resBlock.setBlockName(tplBlock.getBlockName());
        resBlock.setBounds(tplBlock.getBounds());
        resBlock.setStyle(tplBlock.getStyle());
        resBlock.setValue(tplBlock.getValue());
        return resBlock;
    }
}

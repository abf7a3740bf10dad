/*
 * Presents one result chart block as a single-cell element case, so exporters that read element
 * cases can output the chart. The block's chart painter is the value of the cell at column 0, row
 * 0, and that column and row are sized to the block's effective width and height.
 */
package com.fr.io;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.poly.ResultChartBlock;
import com.fr.startchart.ChartPainter;

/**
 * 这个类专门为BIChart的导出实现
 *
 */
public class BIChartElementCase extends AbstractElementCase {

    private ResultChartBlock chartBlock = null;

    public BIChartElementCase(ResultChartBlock resultChartBlock){
       cellcase = new BIChartElementCase.BIChartBlockCellCase(resultChartBlock.getChartPainter());
       setColumnWidth(0, resultChartBlock.getEffectiveWidth());
       setRowHeight(0, resultChartBlock.getEffectiveHeight());
       chartBlock = resultChartBlock;
    }

    protected CellElement createDefaultCellElementCase() {
        return new DefaultPageCellElement();
    }

    /**
     * 将Block变成一个Cell来输出
     */
    private class BIChartBlockCellCase extends DefaultCellCase {
        public BIChartBlockCellCase(ChartPainter painter) {
            super();
            add(new DefaultPageCellElement(0, 0, painter), true);
        }
    }
}

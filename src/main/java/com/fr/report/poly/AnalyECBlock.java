/*
 * Analysis cell block that stores AnalyCellElement cells through ResultECBlock and renders itself
 * to HTML. The typed add, remove and get methods delegate to the superclass and cast. writeHtml
 * works in three steps. It builds the block's own tag through getTag, which renders the cell grid
 * and then positions it with writeTag. It writes the floating elements straight into the parent
 * tag. It then sizes the parent from the block offset plus the float extent. All pixel values come
 * from the repository's resolution.
 */
package com.fr.report.poly;

import com.fr.base.DynamicUnitList;
import com.fr.base.core.html.Tag;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.analysis.AnalyUtils;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultViewCellElement;
import com.fr.report.core.ReportHelper;
import com.fr.report.elementcase.AnalyElementCase;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

/*
 * 提供cellElements支持的块
 */
public class AnalyECBlock extends ResultECBlock implements AnalyPolyBlock, AnalyElementCase {

    /**
     *	增加一个Element
     */
    public void addCellElement(AnalyCellElement ce) {
    	// Delegates to the inherited cell storage; these overloads only narrow the accepted type
    	// to AnalyCellElement.
    	super.addCellElement(ce);
    }
    
    /**
     *	增加一个Element
     */
    public void addCellElement(AnalyCellElement ce, boolean copy) {
    	super.addCellElement(ce, copy);
    }
    
    /**
     *	删除cellElement
     */
    public boolean removeCellElement(AnalyCellElement ce) {
    	return super.removeCellElement(ce);
    }
    
    /**
     *	获得position处的CellElement
     */
    public AnalyCellElement getAnalyCellElement(int col, int row) {
        // The cast throws ClassCastException if the stored element at this position is a
        // CellElement that is not an AnalyCellElement.
        return (AnalyCellElement)super.getCellElement(col, row);
    }
    
    /**
     *	删除position处的CellElement
     */
    public AnalyCellElement removeAnalyCellElement(int col, int row) {
    	return (AnalyCellElement)super.removeCellElement(col, row);
    }
    
    /**
     * 返回默认的结果cell
     * @return CellElement
     */
    protected CellElement createDefaultCellElementCase() {
        // Cells this case creates by default are DefaultViewCellElement instances.
        return new DefaultViewCellElement();
    }
    
    /**
     * 写Html
     *
     * @param tag 父Tag
     * @param hw HtmlWriter
     * @param cw CellHtmlWriter
     * @param directionIndex 方向索引
     * @param ps Repository
     */
    public void writeHtml(Tag tag, HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
        //block的位置
        UnitRectangle fuRec = getBounds();
        //block的像素位置
        int blockOffsetX = fuRec.x.toPixI(ps.getResolution());
        // The pixel offsets of the block origin shift the floating elements and feed the final
        // size set on the parent tag.
        int blockOffsetY = fuRec.y.toPixI(ps.getResolution());
        int blockW = fuRec.width.toPixI(ps.getResolution());
        int blockH = fuRec.height.toPixI(ps.getResolution());
        
        //全程的空间
        Tag bTag = getTag(hw, cw, directionIndex, ps);
        // The block tag is attached to the parent before the floats are written, so the floating
        // elements become later siblings of it rather than children.
        tag.sub(bTag);

        DynamicUnitList columnList = ReportHelper.getColumnWidthList(this);
        DynamicUnitList rowList = ReportHelper.getRowHeightList(this);
        
        //最小为1x1
        int cx = Math.max(columnList.getRangeValueFromZero(getColumnCount()).toPixI(ps.getResolution()), 1);
        // Total pixel size of all columns and rows, clamped to at least 1. For example, rows
        // summing to 0 pixels give cy = 1.
        int cy = Math.max(rowList.getRangeValueFromZero(getRowCount()).toPixI(ps.getResolution()), 1);
        
        //悬浮元素可能超出父的范围, 但并不是包含在bTag 里面
        int[] whs = AnalyUtils.writeFloatElement(floatIterator(), cx, cy, tag, blockOffsetX, blockOffsetY,  ps);
        // whs[0] and whs[1] are the width and height extents reported by the float writer. For
        // example, an X offset of 100 and a width extent of 300 produce a parent width of 405px
        // after the 5px margin.
        int wChange = whs[0];
        int hChange = whs[1];
        tag.css("width", (blockOffsetX + wChange + 5) + "px").css("height", (blockOffsetY + hChange + 5) + "px");
    }

    /**
     * 获取Block对应的Tag
     *
     * @param hw HtmlWriter
     * @param cw CellHtmlWriter
     * @param directionIndex 方向索引
     * @param ps Repository
     */
    public Tag getTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
        // Renders the grid through HTMLWriter over a WebElementReportCase that wraps this block,
        // then hands the resulting tag to writeTag for placement.
        return writeTag(cw, hw.writeReportToHtml(new WebElementReportCase(this, ps), directionIndex, cw, ps), ps);
    }

    /**
     * Mutates and returns the same tag. It adds the block name attribute and the fr_ploy_block
     * class, and places the tag absolutely at the block's top-left pixel position.
     */
    protected Tag writeTag(CellHtmlWriter cw,Tag cTag, Repository ps) {
        UnitRectangle fuRec = getBounds();
        int fx = fuRec.x.toPixI(ps.getResolution());
        int fy = fuRec.y.toPixI(ps.getResolution());
        cTag.attr("blockName",  this.blockName).cls("fr_ploy_block")
            .css("position", "absolute").css("left", fx + "px").css("top", fy + "px");
        return cTag;
    }
    
}

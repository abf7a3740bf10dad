package com.fr.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.startchart.ChartPainter;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * A result block of a chart, of the analysis result of a block sheet: written as HTML the way a
 * block of cells is, a table (of one cell holding the chart's picture) at the block's place.
 */
public class AnalyChartBlock extends ResultChartBlock implements AnalyPolyBlock {

	public AnalyChartBlock(ChartPainter chartPainter) {
		super(chartPainter);
	}

	/**
	 * Writes the block into the tag, which it sizes, as AnalyECBlock does, to reach the block's far
	 * corner.
	 */
	public void writeHtml(Tag tag, HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
		tag.sub(getTag(hw, cw, directionIndex, ps));
		// The tag reaches the block's far corner plus 5 pixels. A block at x 100 px with a width
		// of 200 px makes the tag 305 px wide.
		tag.css("width", (bounds.x.add(bounds.width).toPixI(ps.getResolution()) + 5) + "px")
				.css("height", (bounds.y.add(bounds.height).toPixI(ps.getResolution()) + 5) + "px");
	}

	public Tag getTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
		// The chart is written through its one-cell element case and placed absolutely at the
		// block's left and top in pixels.
		return hw.writeReportToHtml(new WebElementReportCase(toElementCase(), ps), directionIndex, cw, ps).attr("blockName", blockName)
				.cls("fr_ploy_block").css("position", "absolute").css("left", bounds.x.toPixI(ps.getResolution()) + "px")
				.css("top", bounds.y.toPixI(ps.getResolution()) + "px");
	}
}

package com.fr.report.block;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * A block of the analysis result of a block sheet, which writes itself as HTML at its place.
 */
public interface AnalyPolyBlock extends ResultBlock {

	/**
	 * Writes the block into the sheet's tag, placed where the block stands.
	 *
	 * @param directionIndex the number of the block's table among those of the page
	 */
	public void writeHtml(Tag tag, HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps);

	/**
	 * @return the block as a tag placed where the block stands
	 */
	public Tag getTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps);
}

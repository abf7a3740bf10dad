/*
 * Renders a text block of a poly report as absolutely positioned HTML. writeHtml adds the block's
 * tag to the page body and stretches the body to cover it. getTag builds a positioned div holding
 * the title and the content. getContentTag wraps the block's value in a single-cell table sized to
 * sit below the title. Every pixel value comes from converting the block's unit bounds at the
 * repository's resolution.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

public class BIPolyGETextResBlock extends BIPolyGETextAbstractBlock implements BIAnalyPolyBlock {
	private static final long serialVersionUID = -1374939071734772212L;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void writeHtml(Tag body, HTMLWriter jsWriter, CellHtmlWriter cellHtmlWriter, int cellIndex,
			Repository resource) {
		    int res = resource.getResolution();
			int blockLeftX = getBounds().x.toPixI(res);
			int blockTopY = getBounds().y.toPixI(res);
			int blockWidth = getEffectiveWidth().toPixI(res);
			int blockHeight = getEffectiveHeight().toPixI(res);
			body.sub(getTag(jsWriter, cellHtmlWriter, cellIndex, resource));
			// The body is sized to the block's right and bottom edges plus a 5px margin, using the
			// effective size rather than the bounds; e.g. x=10 with an effective width of 200
			// gives a body width of 215px.
			body.css("width", (blockLeftX + blockWidth + 5) + "px").css(
					"height", (blockTopY + blockHeight + 5) + "px");
		
	}
	@Override
	public Tag getTag(HTMLWriter jsWriter, CellHtmlWriter cellHtmlWriter,
			int cellIndex, Repository resource) {
		int res = resource.getResolution();
		int blockLeftX = getBounds().x.toPixI(res);
		int blockTopY = getBounds().y.toPixI(res);
		int blockHeight = getBounds().height.toPixI(res);
		Tag table = new Tag("div").attr("blockName", getBlockName()).cls(
				"fr_ploy_block").cls("fr_bi_block_hidetitle").css("position", "absolute").css(
				"overflow", "hidden").css("left", blockLeftX + "px").css(
				"top", blockTopY + "px").css("height", blockHeight + "px").css(
				"width", getBounds().width.toPixI(res) + "px");
		table.sub(cellHtmlWriter.getTitleTag(this.getBlockAttr()));
		table.sub(getContentTag(jsWriter, cellHtmlWriter, cellIndex, resource));
		return table;
	}
	   public Tag getContentTag(HTMLWriter hw, CellHtmlWriter cellHtmlWriter, int interact, Repository repository) {
	        int res = repository.getResolution();
	        int blockHeight = getBounds().height.toPixI(res);
	        Tag td = new Tag("td");
	        td.sub(getValue());
	        int extraHeight = this.getBlockAttr().getBlockTitleHeight();
	        Tag ret = new Tag("div").cls("fr_ploy_block_content");
	        // The content height leaves room for the title that getTag adds above it; e.g. a 300px
	        // block with a 30px title gets a 270px content div.
	        ret.css("height", (blockHeight - extraHeight) + "px");
	        Tag main_table = new Tag("table").cls("x-text-table");
	        main_table.sub(new Tag("tr").sub(td));
	        ret.sub(main_table);
	        return ret;
	    }
}

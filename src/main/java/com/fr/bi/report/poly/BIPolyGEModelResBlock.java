/*
 * Renders a model widget's result as HTML. writeHtml adds the block's tag to the page body and
 * sizes the body to fit it. getTag builds the absolutely positioned div, with a title when there
 * is one. getContentTag stacks the content tags of the inner result blocks in the order
 * addResBlock received them.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a model widget's block: its title over the contents of the blocks its inner
 * widgets ran into, one under the other, in an absolutely placed div.
 */
public class BIPolyGEModelResBlock extends BIPolyGEAbstractBlock implements BIAnalyPolyBlock {
	private List resBlocks = new ArrayList();

	public void addResBlock(BIAnalyPolyBlock block) {
		resBlocks.add(block);
	}

	public void writeHtml(Tag body, HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository repo) {
		int resolution = repo.getResolution();
		body.sub(getTag(hw, cw, directionIndex, repo));
		// The body reaches from the page origin to the block's right and bottom edges plus 5 px;
		// for example, x 100 px and width 300 px give a body 405 px wide.
		body.css("width", (getBounds().x.add(getBounds().width).toPixI(resolution) + 5) + "px");
		body.css("height", (getBounds().y.add(getBounds().height).toPixI(resolution) + 5) + "px");
	}

	public Tag getTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository repo) {
		int resolution = repo.getResolution();
		// Bounds are turned into pixels at the repository's resolution, and because overflow is
		// hidden, content larger than the bounds is clipped.
		Tag tag = new Tag("div").attr("blockName", getBlockName()).cls("fr_ploy_block").css("position", "absolute").css("overflow", "hidden")
				.css("left", getBounds().x.toPixI(resolution) + "px").css("top", getBounds().y.toPixI(resolution) + "px")
				.css("width", getBounds().width.toPixI(resolution) + "px").css("height", getBounds().height.toPixI(resolution) + "px");
		// The title, when the CellHtmlWriter returns one for the block's attributes, is placed
		// before the content.
		Tag title = cw.getTitleTag(getBlockAttr());
		if (title != null) {
			tag.sub(title);
		}
		return tag.sub(getContentTag(hw, cw, directionIndex, repo));
	}

	public Tag getContentTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository repo) {
		Tag content = new Tag("div").cls("fr_ploy_block_content");
		// Only the inner blocks' content tags are taken, so their own titles and positioned
		// wrappers are left out.
		for (int i = 0; i < resBlocks.size(); i++) {
			content.sub(((BIAnalyPolyBlock) resBlocks.get(i)).getContentTag(hw, cw, directionIndex, repo));
		}
		return content;
	}
}

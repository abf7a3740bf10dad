/*
 * Declares a poly block that, beyond the AnalyPolyBlock contract, builds its own HTML content tag
 * from the two writers, a scroll height and the view.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

public interface BIAnalyPolyBlock extends AnalyPolyBlock{
	/**
	 * 取内容标签
	 */
	Tag getContentTag(HTMLWriter hw, CellHtmlWriter dataWriter, int scrollHeight, Repository view);
}

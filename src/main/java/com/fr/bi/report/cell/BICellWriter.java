package com.fr.bi.report.cell;

import com.fr.base.ColumnRow;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.form.ui.Widget;
import com.fr.report.ReportSettings;
import com.fr.report.cell.CellElement;
import com.fr.report.poly.PolyBlockAttr;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * The cell writer of a BI design page: cells by their places, without widgets; a field's header
 * cell names its field and sort (sortField, sortType) for the page to sort by; a block's title is
 * a div above it.
 */
public class BICellWriter extends CellHtmlWriter {

	public BICellWriter(Repository repo, int reportIndex, ReportSettings reportSettings) {
		super(repo, reportIndex, reportSettings);
	}

	protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox box) {
		// Places the box by its cell's own column and row.
		return ColumnRow.valueOf(box.getCell().getColumn(), box.getCell().getRow());
	}

	protected boolean isVisible(HtmlWriteCellBox box) {
		// Every box is written, including any that the base writer would hide.
		return true;
	}

	protected boolean shouldDrawContent(Object value, CellElement cell, Calculator calculator, Tag tag) {
		return true;
	}

	protected Widget getWidgetOfCell(CellElement cell) {
		// No cell gets an editing widget on the design page.
		return null;
	}

	protected void processOtherAttributes(HtmlWriteCellBox box) {
		Object value = box.getCell().getValue();
		if (value instanceof BISortCell) {
			BISortCell sortCell = (BISortCell) value;
			// The sort attributes go on the cell's tag so the page can tell which field to sort,
			// and how.
			resTag.attr("sortField", sortCell.getField().getFieldName()).attr("sortType", sortCell.getSortType());
		}
	}

	/**
	 * @return the block's title, its height and style, when it has one; else null
	 */
	public Tag getTitleTag(PolyBlockAttr blockAttr) {
		if (StringUtils.isEmpty(blockAttr.getBlockTitle())) {
			return null;
		}
		// The height is in pixels, so a title height of 30 gives "30px".
		return new Tag("div").cls("fr_bi_block_title").css("height", blockAttr.getBlockTitleHeight() + "px")
				.css(blockAttr.getBlockTitleStyle().getContentStyleCssMap()).sub(blockAttr.getBlockTitle());
	}
}

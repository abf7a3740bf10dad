package com.fr.web.core;

import com.fr.base.core.html.Tag;
import com.fr.report.cell.CellElement;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.awt.Rectangle;

/**
 * Writes a grid of cells as an HTML table: a col a column, a row a row, a td for each cell by its
 * top left corner, spanning what the cell covers, written by the cell writer.
 */
public class HTMLWriter {
	private static final HTMLWriter INSTANCE = new HTMLWriter();

	private HTMLWriter() {
	}

	public static HTMLWriter getInstance() {
		return INSTANCE;
	}

	/**
	 * @param tableID the number of the table among those of the page
	 */
	public Tag writeReportToHtml(WebReportCase wrc, int tableID, CellHtmlWriter cw, Repository repo) {
		cw.setTableID(tableID);
		Tag table = new Tag("table").cls("fr-report").attr("cellspacing", "0").attr("cellpadding", "0");
		Tag colgroup = new Tag("colgroup");
		// The table is as wide as its columns together. For example, columns of 80 and 120 pixels
		// give 200px.
		int width = 0;
		for (int c = 0; c < wrc.getColumnCount(); c++) {
			colgroup.sub(new Tag("col").css("width", wrc.getColumnPixWidth(c) + "px"));
			width += wrc.getColumnPixWidth(c);
		}
		table.css("width", width + "px").sub(colgroup);
		Tag tbody = new Tag("tbody");
		table.sub(tbody);
		for (int r = 0; r < wrc.getRowCount(); r++) {
			Tag tr = new Tag("tr").css("height", wrc.getRowPixHeight(r) + "px");
			tbody.sub(tr);
			for (int c = 0; c < wrc.getColumnCount(); c++) {
				CellElement cell = wrc.getCellElement(c, r);
				if (cell == null) {
					// An empty position gets an empty td, so the row keeps all its columns.
					tr.sub(new Tag("td"));
				} else if (cell.getColumn() == c && cell.getRow() == r) {
					Rectangle bounds = new Rectangle(c, r, cell.getColumnSpan(), cell.getRowSpan());
					tr.sub(cw.cell2Tag(new HtmlWriteCellBox(cell, null, false), wrc, bounds, bounds, repo.getCalculator()));
				}
			}
		}
		return table;
	}
}

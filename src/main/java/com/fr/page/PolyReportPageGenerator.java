package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.base.core.FT;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.print.PrintUtils;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AbstractResPolyReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the result of a block sheet into the pages of a paper. The sheet is laid on pages as wide
 * and as high as the paper paints between its margins, across then down, as many as its blocks
 * reach; a page shows, of each block, the rows and columns that begin on it (a ClippedECPage placed
 * where they stand on the page), a chart block as a grid of one cell holding its chart.
 */
public class PolyReportPageGenerator {
	private final AbstractResPolyReport report;
	private final PaperSetting paperSetting;

	public PolyReportPageGenerator(AbstractResPolyReport report, PaperSetting paperSetting) {
		this.report = report;
		this.paperSetting = paperSetting;
	}

	public ReportPage[] getReportPages() {
		UNIT[] widthHeight = PrintUtils.getPaperPaintWidthAndHeight(paperSetting, ReportUtils.getReportSettings(report));
		long pageWidth = widthHeight[0].toFU();
		long pageHeight = widthHeight[1].toFU();
		List blocks = new ArrayList();
		List blockBounds = new ArrayList();
		List columnPages = new ArrayList();
		List rowPages = new ArrayList();
		// Starting at 1 keeps at least one page, even with no blocks.
		int across = 1;
		int down = 1;
		for (int i = 0; i < report.getBlockCount(); i++) {
			ElementCase block = report.getElementCase(i);
			// Blocks without an element case are neither paged nor counted.
			if (block == null) {
				continue;
			}
			UnitRectangle bounds = report.getBlock(i).getBounds();
			int[] columns = pagesOf(block.getColumnWidthList_DEC(), block.getColumnCount(), bounds.x.toFU(), pageWidth);
			int[] rows = pagesOf(block.getRowHeightList_DEC(), block.getRowCount(), bounds.y.toFU(), pageHeight);
			// Begin pages never fall along a block, so the last entry is its furthest page.
			across = Math.max(across, columns.length == 0 ? 0 : columns[columns.length - 1] + 1);
			down = Math.max(down, rows.length == 0 ? 0 : rows[rows.length - 1] + 1);
			blocks.add(block);
			blockBounds.add(bounds);
			columnPages.add(columns);
			rowPages.add(rows);
		}
		// Pages go across then down: page i is row page i / across, column page i % across.
		ReportPage[] pages = new ReportPage[across * down];
		for (int i = 0; i < pages.length; i++) {
			int rowPage = i / across;
			int columnPage = i % across;
			pages[i] = new ReportPage(report, blocks.size(), rowPage, columnPage);
			for (int b = 0; b < blocks.size(); b++) {
				FT rows = rangeOn((int[]) rowPages.get(b), rowPage);
				FT columns = rangeOn((int[]) columnPages.get(b), columnPage);
				// A block with no row or no column beginning on this page is left off it.
				if (rows == null || columns == null) {
					continue;
				}
				ElementCase block = (ElementCase) blocks.get(b);
				UnitRectangle bounds = (UnitRectangle) blockBounds.get(b);
				ClippedECPage clippedPage = new ClippedECPage(block, block, pages.length, paperSetting, new FT[]{rows}, new FT[]{columns}, columnPage, rowPage);
				// Place = block edge + size of the block's rows or columns before those shown -
				// the page's edge. E.g. page width 100, block x 150, columns from 0 on page 1:
				// left 50.
				clippedPage.setPlace(
						FU.getInstance(bounds.x.toFU() + block.getColumnWidthList_DEC().getRangeValueFromZero(columns.getFrom()).toFU() - columnPage * pageWidth),
						FU.getInstance(bounds.y.toFU() + block.getRowHeightList_DEC().getRangeValueFromZero(rows.getFrom()).toFU() - rowPage * pageHeight));
				pages[i].addClippedPage(clippedPage);
			}
			pages[i].setCurrentPageNumber(i + 1);
		}
		return pages;
	}

	/**
	 * @return for each of the rows (or columns), the page downwards (across) it begins on
	 */
	private static int[] pagesOf(DynamicUnitList sizes, int count, long start, long pageSize) {
		int[] pages = new int[count];
		long at = start;
		for (int i = 0; i < count; i++) {
			// A row or column belongs wholly to the page it begins on; one running past the page
			// edge is not split. Starting exactly at a page edge belongs to the next page.
			pages[i] = (int) (at / pageSize);
			at += sizes.get(i).toFU();
		}
		return pages;
	}

	/**
	 * @return the rows (or columns) that begin on the page, or null when none does
	 */
	private static FT rangeOn(int[] pages, int page) {
		int from = -1;
		int to = -1;
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == page) {
				// Pages in the array never fall, so the matches are one run and a single range
				// covers them.
				from = from < 0 ? i : from;
				to = i + 1;
			}
		}
		return from < 0 ? null : new FT(from, to);
	}
}

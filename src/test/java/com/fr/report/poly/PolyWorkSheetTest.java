/*
 * Executes block templates and lists each result block's name, place, size in FU and cell values
 * as one line of text, then compares that text before and after the result is exported and read
 * back. The same templates are also registered as reportlet entries in a fresh test environment
 * and rendered through the main web service, and the tests check block positions, paging and chart
 * pictures in the returned HTML. The chart test paints the chart block into an image and counts
 * the pixels of the first default series colour. That count must stay the same after a round trip.
 */
package com.fr.report.poly;

import com.fr.base.Style;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.fs.control.EntryControl;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.service.FSMainService;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.report.block.Block;
import com.fr.report.elementcase.ElementCase;
import com.fr.test.TestEnv;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A block sheet (blocks.cpt: "total" sums "list", which it names, and stands below it; "note"
 * stands beside it) runs its blocks, the named one first, moves the blocks below one that grew
 * down by as much as it grew, and shows its blocks in place.
 */
public class PolyWorkSheetTest {
	/**
	 * One row's height in FU. The expected tops of "total" and the chart add two of these to a
	 * fixed offset, the two rows "list" grew by.
	 */
	private static final long ROW = 180975;

	private static WorkBook blocks() throws Exception {
		return read("blocks.cpt");
	}

	/**
	 * The template is a resource looked up relative to this class's package, so it sits beside the
	 * test class.
	 */
	private static WorkBook read(String template) throws Exception {
		WorkBook book = new WorkBook();
		book.readStream(PolyWorkSheetTest.class.getResourceAsStream(template));
		return book;
	}

	/**
	 * @return each block's name, place, size (FU) and values
	 */
	private static String blocks(AbstractPolyReport sheet) {
		// Each block gives one line: name, x,y, widthxheight, then its rows separated by spaces
		// and cells by '|', with null cells written empty, e.g. "list 0,0 2057400x723900
		// Region|Product|Amount north|apples|10 ...".
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < sheet.getBlockCount(); i++) {
			Block block = sheet.getBlock(i);
			text.append(block.getBlockName()).append(' ').append(block.getBounds().x.toFU()).append(',').append(block.getBounds().y.toFU())
					.append(' ').append(block.getBounds().width.toFU()).append('x').append(block.getBounds().height.toFU());
			// Every block is cast to ElementCase, so only sheets made wholly of cell blocks can be
			// listed; a chart block would throw ClassCastException here.
			ElementCase cells = (ElementCase) block;
			for (int row = 0; row < cells.getRowCount(); row++) {
				for (int column = 0; column < cells.getColumnCount(); column++) {
					text.append(column == 0 ? " " : "|").append(cells.getCellValue(column, row) == null ? "" : cells.getCellValue(column, row));
				}
			}
			text.append('\n');
		}
		return text.toString();
	}

	/**
	 * Writes the workbook into memory, so a test can read it back or compare it as text.
	 */
	private static byte[] export(WorkBook book) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.export(out);
		return out.toByteArray();
	}

	@Test
	public void aBlockBelowOneThatGrewMovesDownAndTheResultReadsBack() throws Exception {
		// Executes with no parameters; the execution result is read here as a paged workbook.
		PageRWorkBook result = (PageRWorkBook) blocks().execute(Collections.EMPTY_MAP);
		// The total is 60 = 10 + 20 + 30. "list" holds four rows (header plus three data rows),
		// and "note" keeps its place to the right.
		String expected = "total 0," + (552450 + 2 * ROW) + " 1371600x" + ROW + " Total|60\n"
				+ "list 0,0 2057400x" + 4 * ROW + " Region|Product|Amount north|apples|10 north|pears|20 south|apples|30\n"
				+ "note 2247900,0 685800x" + ROW + " Orders\n";
		assertEquals(expected, blocks((PagePolySheet) result.getPageReport(0)));

		// The executed result must read back from its own export with the same blocks, places and
		// values.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.export(out);
		PageRWorkBook read = new PageRWorkBook();
		read.readStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(expected, blocks((PagePolySheet) read.getPageReport(0)));

		// The template itself is exported, read back and exported again, and both exports must be
		// the same UTF-8 text.
		WorkBook template = new WorkBook();
		template.readStream(new ByteArrayInputStream(export(blocks())));
		assertEquals(new String(export(blocks()), "UTF-8"), new String(export(template), "UTF-8"));
	}

	@Test
	public void theBlocksShowInPlaceAsAnAnalysisAndByPagesOfTheSheetsPaper() throws Exception {
		// The entry's webletPath is resolved under this directory, so the template is copied there
		// before any page is shown.
		File reportlets = new File(TestEnv.newEnv(), "reportlets");
		reportlets.mkdirs();
		Files.copy(getClass().getResourceAsStream("blocks.cpt"), new File(reportlets, "blocks.cpt").toPath());
		// Show type 1 gives the analysis view, where every block is absolutely placed inside one
		// relative container.
		String analysis = show("blocks.cpt", 1);
		assertTrue(analysis.contains("blockName=\"total\" style=\"width:144px;position:absolute;left:0px;top:96px;\""));
		assertTrue(analysis.contains("<div style=\"position:relative;min-height:115px;\">"));
		// the paper paints 50 pixels down: the list's last row and the total are on the second page
		String second = show("blocks.cpt", 2, "__pn__", "2");
		// Two pages in all, so the page counter reads "2 / 2".
		assertTrue(second.contains("2 / 2"));
		assertTrue(second.contains("position:absolute;left:0px;top:7px;\"><colgroup><col style=\"width:72px;\"></col><col style=\"width:72px;\"></col><col style=\"width:72px;\"></col>"));
		assertTrue(second.matches("(?s).*top:46px;.*>Total<.*>60<.*"));
		// "note" fits on the first page, so none of its cells appear on the second.
		assertTrue(!second.contains(">Orders<"));
	}

	/**
	 * chart.cpt: the chart block, first of the blocks, draws the amounts of "list", which grows by
	 * two rows and stands above it; "note", beside the list, keeps its width.
	 */
	@Test
	public void aChartBlockDrawsTheBlockItNamesAndShowsAsItsPictureInPlace() throws Exception {
		// chart.cpt is executed the same way as blocks.cpt; block 0 of its first page is the
		// chart.
		PageRWorkBook result = (PageRWorkBook) read("chart.cpt").execute(Collections.EMPTY_MAP);
		ResultChartBlock chart = (ResultChartBlock) ((PagePolySheet) result.getPageReport(0)).getBlock(0);
		// The chart sits below "list" and moves down by the same two rows as "total" did in
		// blocks.cpt.
		assertEquals(552450 + 2 * ROW, chart.getBounds().y.toFU());
		// the legend's mark alone is 16 pixels of the series' colour; the points' markers add more
		assertTrue(seriesPixels(chart) > 64);

		// Round trip: the read-back chart must keep its name, its top and the same number of
		// series-coloured pixels.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.export(out);
		PageRWorkBook read = new PageRWorkBook();
		read.readStream(new ByteArrayInputStream(out.toByteArray()));
		ResultChartBlock again = (ResultChartBlock) ((PagePolySheet) read.getPageReport(0)).getBlock(0);
		assertEquals("chart " + chart.getBounds().y.toFU(), again.getBlockName() + " " + again.getBounds().y.toFU());
		assertEquals(seriesPixels(chart), seriesPixels(again));
		// Block 2 is "note"; its freeze-width flag and its title text, height and alignment must
		// survive the export.
		PolyBlockAttr note = ((PagePolySheet) read.getPageReport(0)).getBlock(2).getBlockAttr();
		assertTrue(note.isFreezeWidth());
		assertEquals("List 20 2", note.getBlockTitle() + " " + note.getBlockTitleHeight() + " " + note.getBlockTitleStyle().getHorizontalAlignment());
		// an analysis result is written with page blocks, the chart as a page chart block
		ByteArrayOutputStream analysis = new ByteArrayOutputStream();
		((AnalyRWorkBook) read("chart.cpt").execute4Analysis(Collections.EMPTY_MAP)).export(analysis);
		assertTrue(new String(analysis.toByteArray(), "UTF-8").contains("<Block class=\"com.fr.report.poly.PageChartBlock\">"));

		// The picture pattern requires a 240x160 cell holding an inline PNG at the chart's place.
		// It is checked in the analysis view, the paged view and the paged view with
		// __bypagesize__ set to false.
		File reportlets = new File(TestEnv.newEnv(), "reportlets");
		reportlets.mkdirs();
		Files.copy(getClass().getResourceAsStream("chart.cpt"), new File(reportlets, "chart.cpt").toPath());
		String picture = "left:0px;top:96px;\"><colgroup><col style=\"width:240px;\"></col></colgroup><tbody><tr style=\"height:160px;\">"
				+ "<td[^>]*><div[^>]*><table[^>]*><tbody><tr><td[^>]*><img src=\"data:image/png;base64,";
		assertTrue(show("chart.cpt", 1).matches("(?s).*blockName=\"chart\" style=\"width:240px;position:absolute;" + picture + ".*"));
		assertTrue(show("chart.cpt", 2).matches("(?s).*" + picture + ".*"));
		assertTrue(show("chart.cpt", 2, "__bypagesize__", "false").matches("(?s).*" + picture + ".*"));
	}

	private static int seriesPixels(ResultChartBlock chart) {
		// The canvas matches the 240x160 chart cell the HTML shows.
		BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_ARGB);
		chart.getChartPainter().paint(image.createGraphics(), 240, 160, Style.DEFAULT_STYLE);
		int pixels = 0;
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 160; y++) {
				// Only exact RGB matches of the first default series colour are counted, so
				// anti-aliased edges add nothing.
				pixels += image.getRGB(x, y) == PlotGlyph.getDefaultColor(0).getRGB() ? 1 : 0;
			}
		}
		return pixels;
	}

	/**
	 * Registers the template as a reportlet entry with the given show type, then requests it as
	 * admin through the main service. The extra name/value pairs are appended after cmd and id,
	 * and the response body is returned as text.
	 */
	private static String show(String template, int showType, String... parameters) throws Exception {
		ReportletEntry entry = new ReportletEntry();
		entry.parseJSON(new JSONObject("{text:'Blocks', webletPath:'" + template + "', showType:" + showType + "}"));
		EntryControl.getInstance().saveOrUpdateEntry(entry);
		String[] request = new String[parameters.length + 4];
		// The id parameter is the entry's type and id joined as a string; it is built after
		// saveOrUpdateEntry so that the saved entry's id is used.
		System.arraycopy(new String[]{"cmd", "entry_report", "id", entry.getEntryType() + "" + entry.getId()}, 0, request, 0, 4);
		System.arraycopy(parameters, 0, request, 4, parameters.length);
		StringWriter body = new StringWriter();
		new FSMainService().process(TestEnv.requestAs(-999, "admin", request), TestEnv.response(body, new HashMap<String, Object>()), "fs_main", null);
		return body.toString();
	}
}

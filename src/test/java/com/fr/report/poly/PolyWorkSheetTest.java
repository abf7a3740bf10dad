package com.fr.report.poly;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.service.FSMainService;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.report.block.Block;
import com.fr.report.elementcase.ElementCase;
import com.fr.test.TestEnv;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
	private static final long ROW = 180975;

	private static WorkBook blocks() throws Exception {
		WorkBook book = new WorkBook();
		book.readStream(PolyWorkSheetTest.class.getResourceAsStream("blocks.cpt"));
		return book;
	}

	/**
	 * @return each block's name, place, size (FU) and values
	 */
	private static String blocks(AbstractPolyReport sheet) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < sheet.getBlockCount(); i++) {
			Block block = sheet.getBlock(i);
			text.append(block.getBlockName()).append(' ').append(block.getBounds().x.toFU()).append(',').append(block.getBounds().y.toFU())
					.append(' ').append(block.getBounds().width.toFU()).append('x').append(block.getBounds().height.toFU());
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

	private static byte[] export(WorkBook book) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.export(out);
		return out.toByteArray();
	}

	@Test
	public void aBlockBelowOneThatGrewMovesDownAndTheResultReadsBack() throws Exception {
		PageRWorkBook result = (PageRWorkBook) blocks().execute(Collections.EMPTY_MAP);
		String expected = "total 0," + (552450 + 2 * ROW) + " 1371600x" + ROW + " Total|60\n"
				+ "list 0,0 2057400x" + 4 * ROW + " Region|Product|Amount north|apples|10 north|pears|20 south|apples|30\n"
				+ "note 2247900,0 685800x" + ROW + " Orders\n";
		assertEquals(expected, blocks((PagePolySheet) result.getPageReport(0)));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.export(out);
		PageRWorkBook read = new PageRWorkBook();
		read.readStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(expected, blocks((PagePolySheet) read.getPageReport(0)));

		WorkBook template = new WorkBook();
		template.readStream(new ByteArrayInputStream(export(blocks())));
		assertEquals(new String(export(blocks()), "UTF-8"), new String(export(template), "UTF-8"));
	}

	@Test
	public void theBlocksShowInPlaceAsAnAnalysisAndByPagesOfTheSheetsPaper() throws Exception {
		File reportlets = new File(TestEnv.newEnv(), "reportlets");
		reportlets.mkdirs();
		Files.copy(getClass().getResourceAsStream("blocks.cpt"), new File(reportlets, "blocks.cpt").toPath());
		String analysis = show(1);
		assertTrue(analysis.contains("blockName=\"total\" style=\"width:144px;position:absolute;left:0px;top:96px;\""));
		assertTrue(analysis.contains("<div style=\"position:relative;min-height:115px;\">"));
		// the paper paints 50 pixels down: the list's last row and the total are on the second page
		String second = show(2, "__pn__", "2");
		assertTrue(second.contains("2 / 2"));
		assertTrue(second.contains("position:absolute;left:0px;top:7px;\"><colgroup><col style=\"width:72px;\"></col><col style=\"width:72px;\"></col><col style=\"width:72px;\"></col>"));
		assertTrue(second.matches("(?s).*top:46px;.*>Total<.*>60<.*"));
		assertTrue(!second.contains(">Orders<"));
	}

	private static String show(int showType, String... parameters) throws Exception {
		ReportletEntry entry = new ReportletEntry();
		entry.parseJSON(new JSONObject("{text:'Blocks', webletPath:'blocks.cpt', showType:" + showType + "}"));
		EntryControl.getInstance().saveOrUpdateEntry(entry);
		String[] request = new String[parameters.length + 4];
		System.arraycopy(new String[]{"cmd", "entry_report", "id", entry.getEntryType() + "" + entry.getId()}, 0, request, 0, 4);
		System.arraycopy(parameters, 0, request, 4, parameters.length);
		StringWriter body = new StringWriter();
		new FSMainService().process(TestEnv.requestAs(-999, "admin", request), TestEnv.response(body, new HashMap<String, Object>()), "fs_main", null);
		return body.toString();
	}
}

package com.fr.report.poly;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.page.ArrayPageSet;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;
import com.fr.page.PolyReportPageGenerator;
import com.fr.report.PageReport;
import com.fr.report.block.Block;
import com.fr.report.block.PagePolyBlock;
import com.fr.report.block.ResultBlock;

/**
 * The page result of a block sheet: its result blocks, cut into the pages of a paper by
 * PolyReportPageGenerator.
 */
public class PagePolySheet extends AbstractResPolyReport implements PageReport {
	/**
	 * Each block becomes a Block element that names its class, so it can be read back as the same
	 * class. Every block must be a ResultBlock, or the cast throws.
	 */
	private static final BlockWriter COMMON_WRITER = new BlockWriter() {
		public void writerBlock(XMLPrintWriter writer, Block block) {
			writer.startTAG("Block").attr("class", block.getClass().getName());
			((ResultBlock) block).writeCommonXML(writer);
			writer.end();
		}
	};

	public void addPagePolyBlock(PagePolyBlock block) {
		addBlock(block);
	}

	public PageSet generateReportPageSet(PaperSetting paperSetting) {
		// All pages are generated now, when this is called.
		return new ArrayPageSet(new PolyReportPageGenerator(this, paperSetting).getReportPages(), false);
	}

	/**
	 * Writes the blocks as results: their cells with the values they show.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		// Blocks are written with COMMON_WRITER, so each block goes out in its result form.
		writeXML(writer, COMMON_WRITER);
	}
}

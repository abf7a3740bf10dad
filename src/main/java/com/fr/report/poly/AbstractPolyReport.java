package com.fr.report.poly;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.block.Block;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The base of the block sheets, template and result: blocks, each a grid of cells or a chart,
 * placed freely on the sheet (their bounds), and the sheet's settings. In XML each block is a
 * Block element with its class, then the ReportSettings.
 */
public abstract class AbstractPolyReport implements Report {
	private static final BlockWriter BLOCK_WRITER = new BlockWriter() {
		public void writerBlock(XMLPrintWriter writer, Block block) {
			// The class attribute names the block's class, so reading can make the same kind of
			// block.
			writer.startTAG("Block").attr("class", block.getClass().getName());
			block.writeXML(writer);
			writer.end();
		}
	};

	private FineBook book;
	private ReportSettings reportSettings;
	private List blocks = new ArrayList();

	public void addBlock(Block block) {
		blocks.add(block);
	}

	/**
	 * @param index from 0, in the order the blocks were added
	 */
	public Block getBlock(int index) {
		return (Block) blocks.get(index);
	}

	public int getBlockCount() {
		return blocks.size();
	}

	public FineBook getBook() {
		return book;
	}

	public void setBook(FineBook book) {
		this.book = book;
	}

	public TableDataSource getTableDataSource() {
		// The book serves as the table data source; null until setBook.
		return book;
	}

	public boolean isElementCaseReport() {
		return false;
	}

	/**
	 * @return the blocks that are grids of cells
	 */
	public Iterator iteratorOfElementCase() {
		// A new list of the cell blocks, in block order.
		List cells = new ArrayList();
		for (int i = 0; i < blocks.size(); i++) {
			if (getBlock(i).isCells()) {
				cells.add(blocks.get(i));
			}
		}
		return cells.iterator();
	}

	public ReportSettings getReportSettings() {
		return reportSettings;
	}

	public void setReportSettings(ReportSettings settings) {
		this.reportSettings = settings;
	}

	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		if ("Block".equals(reader.getTagName())) {
			Block block = (Block) BaseXMLUtils.readXMLable(reader);
			// A block that reads as null is skipped.
			if (block != null) {
				addBlock(block);
			}
		} else if ("ReportSettings".equals(reader.getTagName())) {
			// A later ReportSettings replaces an earlier one.
			reportSettings = (ReportSettings) reader.readXMLObject(new ReportSettings());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writeXML(writer, BLOCK_WRITER);
	}

	/**
	 * Writes the blocks, each through the block writer, then the settings.
	 */
	public void writeXML(XMLPrintWriter writer, BlockWriter blockWriter) {
		for (int i = 0; i < blocks.size(); i++) {
			blockWriter.writerBlock(writer, getBlock(i));
		}
		// Settings come after every block and are left out when null.
		if (reportSettings != null) {
			reportSettings.writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractPolyReport cloned = (AbstractPolyReport) super.clone();
		// Blocks and settings are cloned; the book is shared with the copy.
		cloned.blocks = new ArrayList();
		for (int i = 0; i < blocks.size(); i++) {
			cloned.blocks.add(getBlock(i).clone());
		}
		if (reportSettings != null) {
			cloned.reportSettings = (ReportSettings) reportSettings.clone();
		}
		return cloned;
	}
}

package com.fr.report.poly;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.block.Block;

/**
 * Writes a block of a block sheet as XML, in the form the sheet is written in.
 */
public interface BlockWriter {

	/**
	 * The sheet passes the writer in, so the same blocks can be written in more than one form.
	 */
	public void writerBlock(XMLPrintWriter writer, Block block);
}

/*
 * Round-trips DefaultTemplateCellElement through XML: write opens a C element carrying the cell's
 * column, row and spans, as a sheet does, and lets the cell write its content inside; read parses
 * such text into a new cell. The tests compare cells and their rewritten XML, check that clone
 * gives the copy its own grouper, and read hand-written XML marked xmlVersion 6.1 to see older
 * attributes turned into current ones.
 */
package com.fr.report.cell;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.DateEditor;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.cellattr.BarcodePresent;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellInsertPolicyAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * A template cell read back from the XML it writes, as a sheet writes it inside its C element.
 */
public class DefaultTemplateCellElementTest {

	/**
	 * The caller writes the position and spans as attributes of C, so writeXML adds only what goes
	 * inside.
	 */
	private static String write(DefaultTemplateCellElement cell) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writer.startTAG("C").attr("c", cell.getColumn()).attr("r", cell.getRow()).attr("cs", cell.getColumnSpan()).attr("rs", cell.getRowSpan());
		cell.writeXML(writer);
		writer.end();
		writer.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static DefaultTemplateCellElement read(String xml) throws Exception {
		DefaultTemplateCellElement cell = new DefaultTemplateCellElement();
		// readXMLObject fills the given cell from the whole document, including the attributes of
		// C.
		XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).readXMLObject(cell);
		return cell;
	}

	@Test
	public void aCellWithAllItsAttributesReadsBackTheSame() throws Exception {
		DefaultTemplateCellElement cell = new DefaultTemplateCellElement(2, 5, 3, 2, new Formula("=SUM(A1:B3)"));
		JavaScriptImpl link = new JavaScriptImpl();
		link.setContent("alert(1)");
		cell.setNameHyperlinkGroup(new NameJavaScriptGroup(link));
		cell.setCellGUIAttr(new CellGUIAttr());
		CellPageAttr page = new CellPageAttr();
		page.setPageAfterRow(true);
		cell.setCellPageAttr(page);
		cell.setWidget(new DateEditor());
		cell.setPresent(new BarcodePresent(new BarcodeAttr()));
		cell.setCellInsertPolicyAttr(new CellInsertPolicyAttr());
		CellExpandAttr expand = new CellExpandAttr();
		expand.setLeftParentColumnRow(ColumnRow.valueOf("A1"));
		cell.setCellExpandAttr(expand);

		String xml = write(cell);
		DefaultTemplateCellElement read = read(xml);
		// Two checks: the read cell equals the original, and writing it again gives the same text.
		assertEquals(cell, read);
		assertEquals(xml, write(read));
		assertEquals("alert(1)", ((JavaScriptImpl) read.getNameHyperlinkGroup().getNameHyperlink(0).getJavaScript()).getContent());
		// The left parent A1 reads back as column 0, row 0.
		assertEquals(ColumnRow.valueOf(0, 0), read.getCellExpandAttr().getLeftParentColumnRow());
	}

	@Test
	public void aCopyOfACellGetsItsOwnGrouper() throws Exception {
		DSColumn column = new DSColumn();
		column.setColumnName("NAME");
		column.setGrouper(new FunctionGrouper());
		DefaultTemplateCellElement cell = new DefaultTemplateCellElement(0, 0, column);
		DefaultTemplateCellElement copy = (DefaultTemplateCellElement) cell.clone();
		((FunctionGrouper) ((DSColumn) copy.getValue()).getGrouper()).setDivideMode(1);
		assertEquals(0, ((FunctionGrouper) column.getGrouper()).getDivideMode());
	}

	@Test
	public void olderFilesAreReadInTheirOwnWays() throws Exception {
		// A 6.1 cell with blank text, Expand direction 0, a date widget inside CellGUIAttr and one
		// padding highlight.
		String xml = "<C c=\"0\" r=\"0\" xmlVersion=\"6.1\"><O t=\"S\">  </O><Expand dir=\"0\"/>"
				+ "<CellGUIAttr adjustmode=\"1\"><Widget class=\"com.fr.report.web.ui.DateTimeEditor\" format=\"yy\"/></CellGUIAttr>"
				+ "<HighlightList><Highlight name=\"h\"><HighlightAction class=\"com.fr.report.cell.cellattr.highlight.PaddingHighlightAction\">"
				+ "<Padding left=\"5\" right=\"6\"/></HighlightAction></Highlight></HighlightList></C>";
		DefaultTemplateCellElement cell = read(xml);
		assertEquals("blank text of a value is kept", "  ", cell.getValue());
		assertEquals("a 6.1 cell without data column does not expand", 2, cell.getCellExpandAttr().getDirection());
		assertEquals(1, cell.getCellGUIAttr().getAdjustMode());
		assertEquals("the old date widget inside the GUI attributes becomes the cell's", "yy", ((DateEditor) cell.getWidget()).getFormatText());
		assertEquals(1, cell.getHighlightGroup().size());
		// Once converted, the cell writes in the current form, and that form reads back to the
		// same text.
		assertEquals(write(cell), write(read(write(cell))));
	}
}

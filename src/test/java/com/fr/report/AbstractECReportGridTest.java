package com.fr.report;

import com.fr.base.Formula;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.unit.FU;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.main.headerfooter.ReportHF;
import com.fr.page.ReportPageAttr;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.xml.SynchronizedStyleList;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A grid report of template cells, as a sheet holds one: its edits and its XML.
 */
public class AbstractECReportGridTest {

	private static AbstractECReport report() {
		return new AbstractECReport() {
			protected ElementCaseBlockImplement createElementCaseBlockImplement() {
				return new ElementCaseBlockImplement(new CellElementCaseCreator() {
					public CellElement createDefaultCellElementCase() {
						return new DefaultTemplateCellElement();
					}
				}) {
				};
			}
		};
	}

	@Test
	public void cellsMergedCellsAndReferencesFollowRowAndColumnEdits() {
		AbstractECReport report = report();
		report.setCellValue(0, 5, new Formula("=D10+SUM(B9:C12)"));
		report.setCellValue(3, 9, Integer.valueOf(7));
		report.merge(1, 8, 2, 11);
		ReportPageAttr page = new ReportPageAttr();
		page.setRepeatHeaderRowFrom(8);
		page.setRepeatHeaderRowTo(9);
		report.setReportPageAttr(page);
		report.setRowHeight(9, FU.getInstance(720000));

		report.insertRow(8);
		assertEquals(new Formula("=D11+SUM(B10:C13)"), report.getCellValue(0, 5));
		assertEquals(Integer.valueOf(7), report.getCellValue(3, 10));
		assertEquals(FU.getInstance(720000), report.getRowHeight(10));
		assertEquals(9, report.getReportPageAttr().getRepeatHeaderRowFrom());
		assertSame(report.getCellElement(1, 9), report.getCellElement(2, 12));

		report.insertRow(10);
		assertEquals("a merged cell over the new row grows", 5, report.getCellElement(1, 9).getRowSpan());
		report.removeColumn(1);
		assertEquals("references at or after the removed column move left, as cell parents do", new Formula("=C12+SUM(A10:B14)"), report.getCellValue(0, 5));
		assertEquals("a merged cell over the removed column shrinks", 1, report.getCellElement(1, 9).getColumnSpan());
		report.removeColumn(1);
		assertNull("the merged cell went with its last column", report.getCellElement(1, 9));
		assertEquals(Integer.valueOf(7), report.getCellValue(1, 11));
	}

	@Test
	public void theGridReadsBackFromTheXMLItWrites() throws Exception {
		AbstractECReport report = report();
		report.setCellValue(0, 0, "title");
		report.merge(0, 0, 2, 0);
		report.getCellElement(0, 0).setStyle(Style.DEFAULT_STYLE.deriveBackground(ColorBackground.getInstance(Color.YELLOW)));
		report.setCellValue(1, 1, new Formula("=A1"));
		report.setColumnWidth(2, FU.getInstance(1800000));
		report.addFloatElement(new FloatElement("logo", "text"));
		report.setHeader(0, new ReportHF());

		String xml = write(report);
		AbstractECReport read = report();
		SynchronizedStyleList.getSynchronizedStyleList().clear();
		XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).readXMLObject(read);
		assertEquals(xml, write(read));
		assertEquals(3, read.getCellElement(2, 0).getColumnSpan());
		assertEquals(Color.YELLOW, ((ColorBackground) read.getCellElement(0, 0).getStyle().getBackground()).getColor());
	}

	private static String write(AbstractECReport report) {
		SynchronizedStyleList styles = SynchronizedStyleList.getSynchronizedStyleList();
		styles.clear();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writer.startTAG("Report");
		report.writeXML(writer);
		styles.xmlizeStyleList(writer);
		writer.end();
		writer.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}

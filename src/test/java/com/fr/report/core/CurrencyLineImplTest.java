/*
 * Reads a one-sheet template with two currency-line cells, runs it through WorkBook.execute and
 * inspects the pixels of the BufferedImage that the first cell becomes. The checks cover the image
 * width, the colours at two box edges, and which boxes hold black ink.
 */
package com.fr.report.core;

import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.report.ResultECReport;
import org.junit.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A cell with a currency line attribute comes out of a run as the picture of its value.
 */
public class CurrencyLineImplTest {

	@Test
	public void aValueIsDrawnInOneBoxAPlaceWithARedLineAtThePoint() throws Exception {
		String xml = "<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"s\"><CellElementList>"
				+ "<C c=\"0\" r=\"0\"><O t=\"D\">123.45</O><CurrencyLineAttr intPart=\"5\" deciPart=\"2\"/></C>"
				+ "<C c=\"1\" r=\"0\"><O t=\"S\"></O><CurrencyLineAttr/></C>"
				+ "</CellElementList></Report></WorkBook>";
		WorkBook book = new WorkBook();
		book.readStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// execute returns a page result book, and its first report holds the result cells.
		ResultECReport sheet = (ResultECReport) ((PageRWorkBook) book.execute(new HashMap())).getReport(0);
		BufferedImage image = (BufferedImage) sheet.getCellValue(0, 0);
		// intPart 5 plus deciPart 2 gives seven places, each 16 pixels wide.
		assertEquals(7 * 16, image.getWidth());
		// Pixel 80 starts the sixth box, right after the five integer places, and must be red.
		// Pixel 96, one box further on, must be gray.
		assertEquals(Color.RED.getRGB(), image.getRGB(5 * 16, 10));
		assertEquals(Color.GRAY.getRGB(), image.getRGB(6 * 16, 10));
		int dark = 0;
		// 123.45 has three integer digits in five places, so boxes 0 and 1 (pixels 0 to 31) must
		// hold no black pixel.
		for (int x = 0; x < 2 * 16; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				dark += image.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
			}
		}
		assertEquals("the two leading places are blank", 0, dark);
		// The count is not reset. Any black pixel in box 2 (pixels 32 to 47) therefore makes it
		// positive, which shows the leading 1 starts there.
		for (int x = 2 * 16; x < 3 * 16; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				dark += image.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
			}
		}
		assertTrue("the 1 is written in the third", dark > 0);
		// The second cell, an empty string with a default attribute, is not turned into an image.
		assertEquals("an empty value stays as it is", "", sheet.getCellValue(1, 0));
	}
}

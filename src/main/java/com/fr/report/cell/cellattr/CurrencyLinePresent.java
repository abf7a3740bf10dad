/*
 * Draws a cell's value as an RGB image whose size comes from the place counts of the held
 * CurrencyLineAttr. CurrencyLineImpl builds the line from the value's text and paints it over a
 * filled background. If that fails with a BarcodeException, the value itself is returned. The
 * attribute is the only state, so XML reading and writing, equality, hashing and cloning all go
 * through it.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.present.Present;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.core.CurrencyLineImpl;
import com.fr.script.Calculator;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Shows a cell's value as a currency line picture, one box of PLACE_WIDTH pixels for each of the
 * integer and decimal places its CurrencyLineAttr names; an empty value shows as it is.
 */
public class CurrencyLinePresent implements Present {
	private static final int PLACE_WIDTH = 16;
	private static final int HEIGHT = 24;
	private CurrencyLineAttr currencyLineAttr = new CurrencyLineAttr();

	public CurrencyLinePresent() {
	}

	public CurrencyLinePresent(CurrencyLineAttr currencyLineAttr) {
		this.currencyLineAttr = currencyLineAttr;
	}

	public Object present(Object value, Calculator calculator) {
		try {
			CurrencyLineImpl line = new CurrencyLineImpl(value == null ? null : value.toString(), currencyLineAttr);
			// The width is (intPart + deciPart) * PLACE_WIDTH and the height is HEIGHT; for
			// example, 6 integer and 2 decimal places give a 128 by 24 pixel image.
			BufferedImage image = new BufferedImage((currencyLineAttr.intPart + currencyLineAttr.deciPart) * PLACE_WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image.createGraphics();
			// The background comes from the built line and is filled over the whole image before
			// drawing, since a fresh TYPE_INT_RGB image starts out black.
			g2.setColor(line.getBackground());
			g2.fillRect(0, 0, image.getWidth(), image.getHeight());
			line.draw(g2, image.getWidth(), image.getHeight());
			g2.dispose();
			return image;
		} catch (BarcodeException e) {
			return value;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "CurrencyLineAttr".equals(reader.getTagName())) {
			// A fresh attribute is read into, so any field missing from the XML keeps the default
			// of a new CurrencyLineAttr rather than an earlier value.
			currencyLineAttr = new CurrencyLineAttr();
			reader.readXMLObject(currencyLineAttr);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		currencyLineAttr.writeXML(writer);
	}

	public boolean equals(Object o) {
		return o instanceof CurrencyLinePresent && ComparatorUtils.equals(((CurrencyLinePresent) o).currencyLineAttr, currencyLineAttr);
	}

	public int hashCode() {
		return currencyLineAttr.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		CurrencyLinePresent cloned = (CurrencyLinePresent) super.clone();
		// The attribute is copied so that changing the clone's settings leaves this presentation
		// unchanged.
		cloned.currencyLineAttr = (CurrencyLineAttr) currencyLineAttr.clone();
		return cloned;
	}
}

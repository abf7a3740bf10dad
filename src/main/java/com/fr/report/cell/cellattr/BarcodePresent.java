/*
 * Turns a cell value into a black-and-white picture. The value's text is encoded by ZXing in the
 * symbology that the BarcodeAttr type picks from FORMATS, and each set module of the resulting
 * matrix becomes a black pixel. The BarcodeAttr is read and written as a nested XML tag, and
 * equals, hashCode and clone all go through it.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.present.Present;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;

/**
 * Shows a cell's value as a barcode picture, drawn by ZXing as its BarcodeAttr says; a value that
 * the symbology cannot encode shows as it is.
 */
public class BarcodePresent implements Present {
	/**
	 * Indexed by BarcodeAttr.getType(), so the order here is what the type numbers mean.
	 */
	private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE};
	private BarcodeAttr barcodeAttr = new BarcodeAttr();

	public BarcodePresent() {
	}

	public BarcodePresent(BarcodeAttr barcodeAttr) {
		this.barcodeAttr = barcodeAttr;
	}

	public Object present(Object value, Calculator calculator) {
		// Null and empty text are returned as they are, without calling the encoder.
		if (value == null || value.toString().length() == 0) {
			return value;
		}
		try {
			// Any exception here falls to the catch and gives back the plain value, whether it
			// comes from a type outside FORMATS or from text the symbology rejects.
			BitMatrix matrix = new MultiFormatWriter().encode(value.toString(), FORMATS[barcodeAttr.getType()], barcodeAttr.getWidth(), barcodeAttr.getHeight());
			// The picture takes the matrix's own size.
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			return image;
		} catch (Exception e) {
			return value;
		}
	}

	public void readXML(XMLableReader reader) {
		// Only a BarcodeAttr child replaces the attr; without one, the default from the field
		// stays.
		if (reader.isChildNode() && "BarcodeAttr".equals(reader.getTagName())) {
			barcodeAttr = new BarcodeAttr();
			reader.readXMLObject(barcodeAttr);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		barcodeAttr.writeXML(writer);
	}

	public boolean equals(Object o) {
		return o instanceof BarcodePresent && ComparatorUtils.equals(((BarcodePresent) o).barcodeAttr, barcodeAttr);
	}

	public int hashCode() {
		return barcodeAttr.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		BarcodePresent cloned = (BarcodePresent) super.clone();
		// The attr is cloned so that the copy and the original do not share it.
		cloned.barcodeAttr = (BarcodeAttr) barcodeAttr.clone();
		return cloned;
	}
}

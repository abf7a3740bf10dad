package com.fr.report.cell.painter.barcode;

/**
 * A value that a barcode or currency line cannot draw.
 */
public class BarcodeException extends Exception {

	public BarcodeException(String message) {
		// The message is all this exception carries; no cause is attached.
		super(message);
	}
}

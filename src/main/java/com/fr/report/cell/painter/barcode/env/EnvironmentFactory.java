package com.fr.report.cell.painter.barcode.env;

import java.awt.Font;

/**
 * The environment barcodes and currency lines are drawn in: the font they write with.
 */
public class EnvironmentFactory {
	/**
	 * One environment shared by every caller, made when the class loads; its font is made once
	 * with it.
	 */
	private static final Environment ENVIRONMENT = new Environment();

	public static Environment getEnvironment() {
		return ENVIRONMENT;
	}

	public static class Environment {
		private final Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

		public Font getDefaultFont() {
			return defaultFont;
		}
	}
}

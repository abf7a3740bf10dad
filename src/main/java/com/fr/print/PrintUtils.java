package com.fr.print;

import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.page.PaperSetting;
import com.fr.report.ReportSettings;

/**
 * Measures of printing.
 */
public class PrintUtils {

	private PrintUtils() {
	}

	/**
	 * @param paperSetting the paper, or null for the paper of the report settings
	 * @return the width and the height a page paints between the margins of the paper; a paper
	 * turned landscape (orientation 1) swaps the width and the height of its size
	 */
	public static UNIT[] getPaperPaintWidthAndHeight(PaperSetting paperSetting, ReportSettings reportSettings) {
		if (paperSetting == null) {
			paperSetting = reportSettings.getPaperSetting();
		}
		UNIT width = paperSetting.getWidth();
		UNIT height = paperSetting.getHeight();
		// Example: a paper 210 wide and 297 high, turned landscape, with left and right margins of
		// 10, paints 297 - 10 - 10 = 277 wide.
		if (paperSetting.getOrientation() == 1) {
			width = paperSetting.getHeight();
			height = paperSetting.getWidth();
		}
		// The margins are taken off after the swap, so left and right always narrow the painted
		// width.
		return new UNIT[]{
				FU.getInstance(width.toFU() - paperSetting.getLeft().toFU() - paperSetting.getRight().toFU()),
				FU.getInstance(height.toFU() - paperSetting.getTop().toFU() - paperSetting.getBottom().toFU())
		};
	}
}

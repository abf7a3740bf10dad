package com.fr.report;

import com.fr.main.headerfooter.ReportHF;
import com.fr.page.PaperSetting;
import com.fr.report.elementcase.ElementCase;

/**
 * A report that is one grid of cells, with its page headers, footers and settings.
 */
public interface ECReport extends Report, ElementCase {

	/**
	 * The type is the kind of page the header is for.
	 */
	public ReportHF getHeader(int type);

	public void setHeader(int type, ReportHF header);

	public ReportHF getFooter(int type);

	public void setFooter(int type, ReportHF footer);

	public void setReportSettings(ReportSettings settings);

	public PaperSetting getPaperSetting();
}

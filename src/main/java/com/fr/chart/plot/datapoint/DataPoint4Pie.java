package com.fr.chart.plot.datapoint;

import java.awt.geom.GeneralPath;

/**
 * A slice of a pie, with the lead line that joins it to a label outside the pie.
 */
public class DataPoint4Pie extends DataPoint {
	private GeneralPath leadLine;

	public GeneralPath getLeadLine() {
		return leadLine;
	}

	public void setLeadLine(GeneralPath leadLine) {
		this.leadLine = leadLine;
	}
}

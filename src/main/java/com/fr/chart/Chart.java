package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.plot.Plot;
import com.fr.chart.title.Title;
import com.fr.script.Calculator;

/**
 * A chart: its title, its plot and where its data comes from. Written as a Title element, a Plot
 * element naming the plot's class and holding the plot's own element, and a ChartDefinition
 * element naming the definition's class.
 */
public class Chart implements XMLable {
	private Title title;
	private Plot plot;
	private TopDefinition filterDefinition;

	public Chart() {
	}

	public Chart(Plot plot) {
		this.plot = plot;
	}

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public Plot getPlot() {
		return plot;
	}

	public TopDefinition getFilterDefinition() {
		return filterDefinition;
	}

	public void setFilterDefinition(TopDefinition filterDefinition) {
		this.filterDefinition = filterDefinition;
	}

	/**
	 * Works out the formulas of the title, the plot and the data definition.
	 */
	public void dealFormula(Calculator calculator) {
		if (title != null) {
			title.dealFormula(calculator);
		}
		if (plot != null) {
			plot.dealFormula(calculator);
		}
		if (filterDefinition != null) {
			filterDefinition.dealFormula(calculator);
		}
	}

	/**
	 * @return the data the definition's worked-out formulas give; without a definition the plot's
	 * empty data
	 */
	public ChartData createChartData() {
		// Without a definition, a plot is needed for its empty data.
		return filterDefinition != null ? filterDefinition.createChartData() : plot.createNullChartData();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Title".equals(tagName)) {
				title = (Title) reader.readXMLObject(new Title());
			} else if ("Plot".equals(tagName)) {
				try {
					// The class named by the attribute must have a no-argument constructor. Any
					// failure here becomes an IllegalArgumentException that names the class.
					final Plot read = (Plot) Class.forName(reader.getAttrAsString("class", null)).getDeclaredConstructor().newInstance();
					// The Plot element wraps the plot's own element, so each child node is handed
					// to the plot to read.
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader child) {
							if (child.isChildNode()) {
								child.readXMLObject(read);
							}
						}
					});
					// The plot is replaced only after reading succeeded.
					plot = read;
				} catch (Exception e) {
					throw new IllegalArgumentException("cannot read the plot " + reader.getAttrAsString("class", null), e);
				}
			} else if ("ChartDefinition".equals(tagName)) {
				filterDefinition = (TopDefinition) BaseXMLUtils.readXMLable(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (title != null) {
			title.writeXML(writer);
		}
		if (plot != null) {
			// The class name is written so readXML can rebuild the same plot class.
			writer.startTAG("Plot").attr("class", plot.getClass().getName());
			plot.writeXML(writer);
			writer.end();
		}
		BaseXMLUtils.writeXMLable(writer, filterDefinition, "ChartDefinition");
	}

	/**
	 * Each part is cloned, so changing the clone's title, plot or definition leaves this chart
	 * unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		Chart cloned = (Chart) super.clone();
		if (title != null) {
			cloned.title = (Title) title.clone();
		}
		if (plot != null) {
			cloned.plot = (Plot) plot.clone();
		}
		if (filterDefinition != null) {
			cloned.filterDefinition = (TopDefinition) filterDefinition.clone();
		}
		return cloned;
	}
}

package com.fr.startchart;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.script.Calculator;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts held in a cell or a block, one of them selected to be shown. Written as a
 * ChartCollection element (selectedIndex) holding a Chart element for each chart.
 */
public class ChartCollection implements XMLable {
	private List charts = new ArrayList();
	/**
	 * This can fall outside the list, for example after reading XML. getSelectedChart then gives
	 * null rather than failing.
	 */
	private int selectedIndex = 0;

	public ChartCollection() {
	}

	public ChartCollection(Chart chart) {
		charts.add(chart);
	}

	public int getChartCount() {
		return charts.size();
	}

	public Chart getChart(int index) {
		return (Chart) charts.get(index);
	}

	/**
	 * @return the chart shown, null when there is none
	 */
	public Chart getSelectedChart() {
		// Covers both an empty list and an index left over from a longer one.
		return selectedIndex >= 0 && selectedIndex < charts.size() ? getChart(selectedIndex) : null;
	}

	/**
	 * Gives the selected chart the definition of its data.
	 */
	public void setFilterDefinition(TopDefinition definition) {
		// Without a selected chart, the definition is dropped.
		if (getSelectedChart() != null) {
			getSelectedChart().setFilterDefinition(definition);
		}
	}

	/**
	 * Works out the formulas of the charts (their titles, plots and data definitions), each
	 * keeping its result.
	 */
	public void dealFormula(Calculator calculator) {
		for (int i = 0; i < charts.size(); i++) {
			getChart(i).dealFormula(calculator);
		}
	}

	/**
	 * @return the references to other blocks (block~A1) in the formulas of the charts' data
	 * definitions, which must be worked out first
	 */
	public List getCalculatorBlockAttr(Calculator calculator) {
		List references = new ArrayList();
		for (int i = 0; i < charts.size(); i++) {
			if (getChart(i).getFilterDefinition() == null) {
				continue;
			}
			Formula[] formulas = getChart(i).getFilterDefinition().getFormulas();
			for (int j = 0; j < formulas.length; j++) {
				try {
					// A formula that does not parse is logged and skipped, so the references of
					// the other formulas are still gathered into the list.
					calculator.parse(formulas[j].getContent()).trav4HuntBIL(references);
				} catch (ANTLRException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		}
		return references;
	}

	/**
	 * @return a painter of the selected chart of a copy of these charts, their formulas worked out
	 * with the calculator
	 * @param width the width the chart is made for; the painter draws at the size it is given
	 * @param height the height the chart is made for
	 */
	public ChartPainter createChartPainterWithCC(Calculator calculator, int width, int height) {
		ChartCollection copy;
		try {
			// The copy has its own list of chart clones, so working out its formulas leaves these
			// charts as they are.
			copy = (ChartCollection) clone();
		} catch (CloneNotSupportedException e) {
			// Turned unchecked so that callers need not handle it.
			throw new IllegalStateException(e);
		}
		copy.dealFormula(calculator);
		return new ChartPainter(copy);
	}

	/**
	 * Reads the ChartCollection element, or the element that holds one.
	 */
	public void readXML(XMLableReader reader) {
		// This is called for the element, then through readXMLObject(this) for each part inside
		// it. The attribute sets selectedIndex, and each Chart child adds a chart.
		if (reader.isAttr()) {
			selectedIndex = reader.getAttrAsInt("selectedIndex", selectedIndex);
		} else if ("ChartCollection".equals(reader.getTagName())) {
			// Cleared first so that reading into a collection already in use keeps none of its old
			// charts.
			charts.clear();
			reader.readXMLObject(this);
		} else if ("Chart".equals(reader.getTagName())) {
			charts.add(reader.readXMLObject(new Chart()));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ChartCollection").attr("selectedIndex", selectedIndex);
		for (int i = 0; i < charts.size(); i++) {
			writer.startTAG("Chart");
			getChart(i).writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies selectedIndex but shares the list. A new list keeps the copy's charts
		// apart from these.
		ChartCollection cloned = (ChartCollection) super.clone();
		cloned.charts = new ArrayList();
		for (int i = 0; i < charts.size(); i++) {
			cloned.charts.add(getChart(i).clone());
		}
		return cloned;
	}
}

/*
 * Holds the font of the data sheet and passes it to each DataSheetGlyph it creates together with
 * the plot glyph and legend items. It also reads, writes, clones and compares itself through that
 * TextAttr.
 */
package com.fr.chart.plot.datasheet;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.legend.LegendItem;

/**
 * The table of a plot's values shown under it, and its font. Written as a DataSheet element.
 */
public class DataSheet implements XMLable {
	private TextAttr textAttr = new TextAttr();

	public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph, LegendItem[] items) {
		return new DataSheetGlyph(plotGlyph, items, textAttr);
	}

	public void readXML(XMLableReader reader) {
		// Only a TextAttr child replaces the font; any other tag or attribute keeps the default
		// one.
		if (reader.isChildNode() && "TextAttr".equals(reader.getTagName())) {
			textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("DataSheet");
		textAttr.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		DataSheet cloned = (DataSheet) super.clone();
		// Gives the copy its own TextAttr clone, so its font can change apart from this one.
		cloned.textAttr = (TextAttr) textAttr.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof DataSheet && ComparatorUtils.equals(((DataSheet) o).textAttr, textAttr);
	}
}

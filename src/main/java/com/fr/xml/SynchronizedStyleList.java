package com.fr.xml;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The styles of the workbook the current thread reads or writes: cells name a style by its index
 * in the StyleList element, which may come before or after them.
 */
public class SynchronizedStyleList {
	/**
	 * One list per thread, so a workbook read or written on one thread never takes indexes from
	 * another.
	 */
	private static final ThreadLocal<SynchronizedStyleList> LIST = new ThreadLocal<SynchronizedStyleList>() {
		protected SynchronizedStyleList initialValue() {
			return new SynchronizedStyleList();
		}
	};

	private final List<Style> styles = new ArrayList<Style>();
	private final Map<Integer, List<CellElement>> waiting = new HashMap<Integer, List<CellElement>>();

	private SynchronizedStyleList() {
	}

	public static SynchronizedStyleList getSynchronizedStyleList() {
		return LIST.get();
	}

	/**
	 * Forgets the styles and the waiting cells, before a workbook is read or written.
	 */
	public void clear() {
		styles.clear();
		waiting.clear();
	}

	/**
	 * Gives the cell the style of that index, now if it was read, else when the list is read.
	 */
	public void put(int index, CellElement cell) {
		if (index < styles.size()) {
			cell.setStyle(styles.get(index));
			return;
		}
		// Cells that name a style not read yet wait here, grouped by that index.
		List<CellElement> cells = waiting.get(index);
		if (cells == null) {
			cells = new ArrayList<CellElement>();
			waiting.put(index, cells);
		}
		cells.add(cell);
	}

	/**
	 * @return the index of the style in the list, adding it when it is not there yet
	 */
	public int indexOfStyle(Style style) {
		// indexOf compares with equals, so an equal style gets the first one's index: adding A, B,
		// A gives 0, 1, 0.
		int index = styles.indexOf(style);
		if (index < 0) {
			styles.add(style);
			index = styles.size() - 1;
		}
		return index;
	}

	/**
	 * Reads the StyleList element and gives the waiting cells their styles.
	 */
	public void deXmlizeStyleList(XMLableReader reader) {
		// Styles indexed before are dropped, so an index means only the place of a Style in this
		// element.
		styles.clear();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader child) {
				// Children other than Style are skipped and take no index.
				if (child.isChildNode() && "Style".equals(child.getTagName())) {
					Style style = new Style();
					child.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader styleReader) {
							style.readXML(styleReader);
						}
					});
					// The place of the Style element is its index: the third Style read gets index
					// 2.
					styles.add(style);
				}
			}
		});
		for (Map.Entry<Integer, List<CellElement>> entry : waiting.entrySet()) {
			// Cells waiting for an index the list does not reach keep the style they had and are
			// dropped below.
			if (entry.getKey() < styles.size()) {
				for (CellElement cell : entry.getValue()) {
					cell.setStyle(styles.get(entry.getKey()));
				}
			}
		}
		// Emptied so these cells are not styled again by a later list.
		waiting.clear();
	}

	/**
	 * Writes the StyleList element of the styles indexed so far.
	 */
	public void xmlizeStyleList(XMLPrintWriter writer) {
		writer.startTAG("StyleList");
		// Written in index order, so reading the element back gives each style the index the cells
		// were written with.
		for (int i = 0; i < styles.size(); i++) {
			styles.get(i).writeXML(writer);
		}
		writer.end();
	}
}

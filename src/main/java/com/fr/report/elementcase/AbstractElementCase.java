/*
 * Keeps a report grid's cells in a CellCase, its floating elements in a list that the move methods
 * treat as back to front, and its row heights and column widths in two DynamicUnitLists, and reads
 * and writes all of them as XML. A cell lookup goes first to a small cache filled by
 * cacheCellElement and then to the CellCase. Every method here that changes cells or swaps the
 * CellCase clears that cache. Row and column edits reach formulas, expand parents, sizes and page
 * attributes through __mod_column_row. Clones get their own float list, size lists, page
 * attributes and cache, so those are not shared with the original.
 */
package com.fr.report.elementcase;

import com.fr.base.Constants;
import com.fr.base.DynamicUnitList;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Style;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.page.ReportPageAttr;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.ExpandAttrElem;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.elementcase.mod.InsertDeleteRowOrColumnAction;
import com.fr.xml.SynchronizedStyleList;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A grid: its cells, its floating elements, the heights of its rows and widths of its columns, and
 * its repeated rows and columns. In XML it writes RowHeight and ColumnWidth (sizes in FU), the
 * cells in CellElementList (C elements with c, r, cs, rs and the index s of their style) and the
 * floating elements in FloatElementList.
 */
public abstract class AbstractElementCase implements ElementCase {
	private static final int RESOLUTION = 96;

	/**
	 * Holds the cells. setCellCase replaces it and readXML adds to it; clone gives the copy its
	 * own clone of it, while cloneWithoutCellCase gives the copy an empty one.
	 */
	protected CellCase cellcase = new DefaultCellCase();
	private List<FloatElement> floatElements = new ArrayList<FloatElement>();
	private DynamicUnitList rowHeightList = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT);
	private DynamicUnitList columnWidthList = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH);
	private ReportPageAttr reportPageAttr;
	/**
	 * Maps key(column, row) to the cell that cacheCellElement found there, and getCellElement
	 * reads it before the CellCase. Being transient, it is not serialized.
	 */
	private transient Map<Long, CellElement> cellCache = new HashMap<Long, CellElement>();

	/**
	 * @return a new empty cell of the kind the grid holds
	 */
	protected abstract CellElement createDefaultCellElementCase();

	public CellCase getCellCase() {
		return cellcase;
	}

	public void setCellCase(CellCase cellcase) {
		this.cellcase = cellcase;
		// The cached cells belong to the old CellCase, so they are dropped with it.
		releaseCellElementCache();
	}

	public DynamicUnitList getRowHeightList_DEC() {
		return rowHeightList;
	}

	public DynamicUnitList getColumnWidthList_DEC() {
		return columnWidthList;
	}

	public ReportPageAttr getReportPageAttr() {
		return reportPageAttr;
	}

	public void setReportPageAttr(ReportPageAttr reportPageAttr) {
		this.reportPageAttr = reportPageAttr;
	}

	// ---- cells

	public void addCellElement(CellElement cellElement) {
		addCellElement(cellElement, true);
	}

	/**
	 * @param update whether the cells the new one overlaps go
	 */
	public void addCellElement(CellElement cellElement, boolean update) {
		cellcase.add(cellElement, update);
		releaseCellElementCache();
	}

	public boolean removeCellElement(CellElement cellElement) {
		releaseCellElementCache();
		return cellcase.remove(cellElement);
	}

	public CellElement removeCellElement(int column, int row) {
		releaseCellElementCache();
		return cellcase.remove(column, row);
	}

	public void removeAllCellElements() {
		cellcase.removeAll();
		releaseCellElementCache();
	}

	/**
	 * Files the cells again under their places, after places were changed on the cells themselves.
	 */
	public void recalculateCellCase() {
		cellcase.recalculate();
		releaseCellElementCache();
	}

	/**
	 * Keeps the cell that covers the place at hand for the next lookups.
	 *
	 * @param eraseBlockCache whether what was kept before is forgotten first
	 */
	public void cacheCellElement(int column, int row, boolean eraseBlockCache) {
		if (eraseBlockCache) {
			releaseCellElementCache();
		}
		// The cell is cached under the asked place even when merge-style spanning means it starts
		// elsewhere. An empty place adds nothing, so its lookups keep going to the CellCase.
		CellElement cell = cellcase.get(column, row);
		if (cell != null) {
			cellCache.put(key(column, row), cell);
		}
	}

	public void releaseCellElementCache() {
		cellCache.clear();
	}

	private static Long key(int column, int row) {
		// Packs the row into the high 32 bits and the column into the low ones: column 3, row 2
		// gives (2 << 32) | 3 = 8589934595.
		return Long.valueOf(((long) row << 32) | column);
	}

	public CellElement getCellElement(int column, int row) {
		CellElement cell = cellCache.get(key(column, row));
		return cell != null ? cell : cellcase.get(column, row);
	}

	public Object getCellValue(int column, int row) {
		CellElement cell = getCellElement(column, row);
		return cell == null ? null : cell.getValue();
	}

	/**
	 * Sets the value of the cell at that place, making the cell when there is none.
	 */
	public void setCellValue(int column, int row, Object value) {
		CellElement cell = getCellElement(column, row);
		// With no cell there, a default one is made at this place and added through
		// addCellElement, which also clears the cache; the value is then set on that added object.
		if (cell == null) {
			cell = createDefaultCellElementCase();
			cell.setColumn(column);
			cell.setRow(row);
			addCellElement(cell);
		}
		cell.setValue(value);
	}

	public Iterator getColumn(int column) {
		return cellcase.intersect(column, 0, column, Integer.MAX_VALUE);
	}

	public Iterator getRow(int row) {
		return cellcase.intersect(0, row, Integer.MAX_VALUE, row);
	}

	public Iterator cellIterator() {
		return cellcase.iterator();
	}

	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		return cellcase.intersect(firstColumn, firstRow, lastColumn, lastRow);
	}

	public int getColumnCount() {
		return cellcase.getColumnCount();
	}

	public int getRowCount() {
		return cellcase.getRowCount();
	}

	/**
	 * Makes the cells in the area one cell: the top left cell, or a new one, spanning the area.
	 */
	public void merge(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		CellElement merged = cellcase.get(firstColumn, firstRow);
		// When the top-left place is empty, or the cell found there starts at another place, a new
		// cell is made rather than stretching the covering one.
		if (merged == null || merged.getColumn() != firstColumn || merged.getRow() != firstRow) {
			merged = createDefaultCellElementCase();
			merged.setColumn(firstColumn);
			merged.setRow(firstRow);
		}
		// Spans are inclusive counts: merging columns 1 to 3 and rows 2 to 5 gives a column span
		// of 3 and a row span of 4.
		merged.setColumnSpan(lastColumn - firstColumn + 1);
		merged.setRowSpan(lastRow - firstRow + 1);
		// An existing top-left cell is added again with its new spans, and update true lets the
		// CellCase deal with the cells now under it.
		addCellElement(merged, true);
	}

	public void insertRow(int row) {
		cellcase.insertRow(row);
		releaseCellElementCache();
	}

	public void insertColumn(int column) {
		cellcase.insertColumn(column);
		releaseCellElementCache();
	}

	public void removeRow(int row) {
		cellcase.removeRow(row);
		releaseCellElementCache();
	}

	public void removeColumn(int column) {
		cellcase.removeColumn(column);
		releaseCellElementCache();
	}

	/**
	 * Makes the grid follow a row or column edit that moved its cells: the formulas of the cells and
	 * floating elements, the cells' parents, the sizes and the repeated rows and columns.
	 */
	public Object __mod_column_row(MOD_COLUMN_ROW mod) {
		// Each formula value is rewritten for the edit, and each expand attribute's left and up
		// parent places are moved the same way.
		for (Iterator it = cellcase.iterator(); it.hasNext(); ) {
			CellElement cell = (CellElement) it.next();
			if (cell.getValue() instanceof Formula) {
				((Formula) cell.getValue()).modColumnRow(mod);
			}
			if (cell instanceof ExpandAttrElem && ((ExpandAttrElem) cell).getCellExpandAttr() != null) {
				CellExpandAttr expand = ((ExpandAttrElem) cell).getCellExpandAttr();
				expand.setLeftParentColumnRow(mod.mod_columnrow(expand.getLeftParentColumnRow()));
				expand.setUpParentColumnRow(mod.mod_columnrow(expand.getUpParentColumnRow()));
			}
		}
		for (int i = 0; i < floatElements.size(); i++) {
			if (floatElements.get(i).getValue() instanceof Formula) {
				((Formula) floatElements.get(i).getValue()).modColumnRow(mod);
			}
		}
		// Sizes are shifted by the mod object itself. Page attributes are changed only when the
		// grid has them and the edit is an insert or delete action. The same mod object is
		// returned.
		mod.mod_cwidth_rheight();
		if (reportPageAttr != null && mod instanceof InsertDeleteRowOrColumnAction) {
			((InsertDeleteRowOrColumnAction) mod).mod_pageAttr(reportPageAttr);
		}
		return mod;
	}

	// ---- sizes

	public FU getColumnWidth(int column) {
		return FU.getInstance(columnWidthList.get(column).toFU());
	}

	public FU getRowHeight(int row) {
		return FU.getInstance(rowHeightList.get(row).toFU());
	}

	public void setColumnWidth(int column, UNIT width) {
		columnWidthList.set(column, width);
	}

	public void setRowHeight(int row, UNIT height) {
		rowHeightList.set(row, height);
	}

	/**
	 * Makes the cell's last row tall enough for the lines of its shown value in its font.
	 */
	public void shrinkTOFitRowHeightForCellElement(CellElement cell) {
		FontMetrics metrics = metrics(cell.getStyle());
		// Splitting with limit -1 keeps trailing empty parts, so text ending in a newline also
		// counts the empty line after it.
		int lines = text(cell).split("\n", -1).length;
		// Lines times font height in pixels times FU_PER_PIXEL: 2 lines of a 16-pixel font give
		// round(32 × 9525) = 304800 FU.
		UNIT needed = FU.getInstance(Math.round(lines * metrics.getHeight() * FU_PER_PIXEL));
		// The value compared is what rowHeightList gives for the range from the cell's row to its
		// row plus its span.
		UNIT had = rowHeightList.getRangeValue(cell.getRow(), cell.getRow() + cell.getRowSpan());
		// Only grows: the shortfall goes to the last spanned row alone, so with 304800 needed and
		// 250000 had, that row gains 54800 and the rows above keep theirs. A range already tall
		// enough is left as it is.
		if (needed.toFU() > had.toFU()) {
			int last = cell.getRow() + cell.getRowSpan() - 1;
			rowHeightList.set(last, rowHeightList.get(last).add(needed.subtract(had)));
		}
	}

	/**
	 * Makes the cell's last column wide enough for the longest line of its shown value and the
	 * paddings of its style.
	 */
	public void shrinkTOFitColumnWidthForCellElement(CellElement cell) {
		FontMetrics metrics = metrics(cell.getStyle());
		int widest = 0;
		String[] lines = text(cell).split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			widest = Math.max(widest, metrics.stringWidth(lines[i]));
		}
		// Paddings are added to the pixel width before conversion, so FU_PER_PIXEL scales them
		// along with the text.
		widest += cell.getStyle().getPaddingLeft() + cell.getStyle().getPaddingRight();
		UNIT needed = FU.getInstance(Math.round(widest * FU_PER_PIXEL));
		UNIT had = columnWidthList.getRangeValue(cell.getColumn(), cell.getColumn() + cell.getColumnSpan());
		// As with rows, only the last spanned column grows, by exactly what the span lacks.
		if (needed.toFU() > had.toFU()) {
			int last = cell.getColumn() + cell.getColumnSpan() - 1;
			columnWidthList.set(last, columnWidthList.get(last).add(needed.subtract(had)));
		}
	}

	/**
	 * 914400 divided by RESOLUTION (96) gives 9525.0 FU for each pixel that the font metrics
	 * measure.
	 */
	private static final double FU_PER_PIXEL = 914400.0 / RESOLUTION;

	private static String text(CellElement cell) {
		// Measures the shown value as the style's format renders it, not the stored value.
		return Style.valueToText(cell.getShowValue(), cell.getStyle().getFormat());
	}

	private static FontMetrics metrics(Style style) {
		// The 1 by 1 image only supplies a Graphics2D to ask for font metrics, and the finally
		// block disposes of it however the call ends.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			Font font = style.getFRFont();
			return g.getFontMetrics(font);
		} finally {
			g.dispose();
		}
	}

	// ---- floating elements

	public void addFloatElement(FloatElement floatElement) {
		floatElements.add(floatElement);
	}

	public FloatElement getFloatElement(String name) {
		for (int i = 0; i < floatElements.size(); i++) {
			// Returns the first float with that name in list order; a null name matches nothing.
			if (name != null && name.equals(floatElements.get(i).getName())) {
				return floatElements.get(i);
			}
		}
		return null;
	}

	public boolean removeFloatElement(FloatElement floatElement) {
		return floatElements.remove(floatElement);
	}

	public FloatElement removeFloatElement(String name) {
		FloatElement floatElement = getFloatElement(name);
		if (floatElement != null) {
			floatElements.remove(floatElement);
		}
		return floatElement;
	}

	public void removeAllFloatElements() {
		floatElements.clear();
	}

	public void bringFloatElementForward(FloatElement floatElement) {
		// Positions are list indexes and move clamps them, so forward on the last float or
		// backward on the first leaves it where it is.
		move(floatElement, floatElements.indexOf(floatElement) + 1);
	}

	public void bringFloatElementToFront(FloatElement floatElement) {
		// size() - 1 is taken before move removes the float, so it equals the shortened list's
		// size and the float is appended at the end.
		move(floatElement, floatElements.size() - 1);
	}

	public void sendFloatElementBackward(FloatElement floatElement) {
		move(floatElement, floatElements.indexOf(floatElement) - 1);
	}

	public void sendFloatElementToBack(FloatElement floatElement) {
		move(floatElement, 0);
	}

	private void move(FloatElement floatElement, int index) {
		// A float not in the list is not added. After removal the index is clamped to 0 through
		// the new size: with 4 floats, moving the third forward asks for index 3, which is last in
		// the list of 3.
		if (floatElements.remove(floatElement)) {
			floatElements.add(Math.max(0, Math.min(index, floatElements.size())), floatElement);
		}
	}

	public Iterator floatIterator() {
		// Iterates a copy of the list, so callers may add, remove or reorder floats while
		// iterating; the float objects themselves are shared.
		return new ArrayList<FloatElement>(floatElements).iterator();
	}

	// ---- XML

	/**
	 * Reads the child of the sheet's element that is the grid's: sizes, cells, floating elements
	 * or repeated rows.
	 */
	public void readXML(XMLableReader reader) {
		// Called per node; only child nodes are handled, and unknown tags are skipped.
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if ("RowHeight".equals(tagName)) {
			// Replaces the whole list, so sizes set before reading are lost.
			rowHeightList = readSizes(reader, Constants.DEFAULT_ROW_HEIGHT);
		} else if ("ColumnWidth".equals(tagName)) {
			columnWidthList = readSizes(reader, Constants.DEFAULT_COL_WIDTH);
		} else if ("ReportPageAttr".equals(tagName)) {
			reportPageAttr = new ReportPageAttr();
			reader.readXMLObject(reportPageAttr);
		} else if ("CellElementList".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader cellReader) {
					if (cellReader.isChildNode() && "C".equals(cellReader.getTagName())) {
						CellElement cell = createDefaultCellElementCase();
						cellReader.readXMLObject(cell);
						// Added with update false, so read cells are placed as they are without
						// clearing overlaps; the cache is cleared once after the whole list.
						cellcase.add(cell, false);
					}
				}
			});
			releaseCellElementCache();
		} else if ("FloatElementList".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader floatReader) {
					if (floatReader.isChildNode() && "Float".equals(floatReader.getTagName())) {
						FloatElement floatElement = new FloatElement();
						floatReader.readXMLObject(floatElement);
						// Floats that are read are appended to those already held, not put in
						// their place.
						floatElements.add(floatElement);
					}
				}
			});
		}
	}

	private static DynamicUnitList readSizes(XMLableReader reader, UNIT defaultSize) {
		// The defaultValue attribute, or the given default when it is absent, becomes the
		// constructor argument, as the default constants do in the field initializers.
		DynamicUnitList sizes = new DynamicUnitList(FU.getInstance(reader.getAttrAsLong("defaultValue", defaultSize.toFU())));
		// Values are FU by position, split on commas. Empty entries are skipped, so 200,,300 sets
		// indexes 0 and 2 and leaves index 1 unset. A non-numeric entry makes Long.parseLong throw
		// NumberFormatException.
		String[] values = reader.getElementValue().trim().split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].trim().length() > 0) {
				sizes.set(i, FU.getInstance(Long.parseLong(values[i].trim())));
			}
		}
		return sizes;
	}

	private static void writeSizes(XMLPrintWriter writer, String tag, DynamicUnitList sizes) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < sizes.size(); i++) {
			// Indexes 0 to size() - 1 are joined with commas in the positional layout that
			// readSizes expects.
			values.append(i == 0 ? "" : ",").append(sizes.get(i).toFU());
		}
		// The value at Integer.MAX_VALUE is written as defaultValue; copy passes that same value
		// as its constructor argument.
		writer.startTAG(tag).attr("defaultValue", sizes.get(Integer.MAX_VALUE).toFU()).textNode(values.toString()).end();
	}

	public void writeXML(XMLPrintWriter writer) {
		writeXML(writer, false);
	}

	/**
	 * Writes the grid as a result: cells with their shown values.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		writeXML(writer, true);
	}

	private void writeXML(XMLPrintWriter writer, boolean common) {
		// Page attributes are written only when present and not marked unused.
		if (reportPageAttr != null && !reportPageAttr.isUnUsed()) {
			reportPageAttr.writeXML(writer);
		}
		writeSizes(writer, "RowHeight", rowHeightList);
		writeSizes(writer, "ColumnWidth", columnWidthList);
		// CellElementList is written even with no cells, while FloatElementList is written only
		// when there are floats.
		writer.startTAG("CellElementList");
		for (Iterator it = cellcase.iterator(); it.hasNext(); ) {
			CellElement cell = (CellElement) it.next();
			writer.startTAG("C").attr("c", cell.getColumn()).attr("r", cell.getRow());
			// Spans of 1 and the default style are left out. s is the style's index in the shared
			// synchronized style list.
			if (cell.getColumnSpan() != 1) {
				writer.attr("cs", cell.getColumnSpan());
			}
			if (cell.getRowSpan() != 1) {
				writer.attr("rs", cell.getRowSpan());
			}
			if (!Style.DEFAULT_STYLE.equals(cell.getStyle())) {
				writer.attr("s", SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(cell.getStyle()));
			}
			// common writes the cell's result attributes through writeCommonResultAttrXML instead
			// of its full writeXML.
			if (common) {
				cell.writeCommonResultAttrXML(writer);
			} else {
				cell.writeXML(writer);
			}
			writer.end();
		}
		writer.end();
		if (!floatElements.isEmpty()) {
			writer.startTAG("FloatElementList");
			for (int i = 0; i < floatElements.size(); i++) {
				writer.startTAG("Float");
				floatElements.get(i).writeXML(writer);
				writer.end();
			}
			writer.end();
		}
	}

	// ---- clones

	/**
	 * @return a copy with all but the cells
	 */
	public Object cloneWithoutCellCase() throws CloneNotSupportedException {
		// super.clone copies fields by reference, so cloneWithoutCellCase replaces the shared ones
		// before the copy is returned.
		AbstractElementCase cloned = (AbstractElementCase) super.clone();
		cloneWithoutCellCase(cloned);
		// The copy gets a fresh empty CellCase rather than this grid's.
		cloned.cellcase = new DefaultCellCase();
		return cloned;
	}

	/**
	 * Gives the other grid copies of this one's floating elements, sizes and repeated rows.
	 */
	public void cloneWithoutCellCase(AbstractElementCase target) throws CloneNotSupportedException {
		// The target gets a new list filled with clones of each float, not this grid's list.
		target.floatElements = new ArrayList<FloatElement>();
		for (int i = 0; i < floatElements.size(); i++) {
			target.floatElements.add((FloatElement) floatElements.get(i).clone());
		}
		target.rowHeightList = copy(rowHeightList);
		target.columnWidthList = copy(columnWidthList);
		target.reportPageAttr = reportPageAttr == null ? null : (ReportPageAttr) reportPageAttr.clone();
		// A new map, since the one copied by super.clone would otherwise be shared, and either
		// grid clearing it would clear both.
		target.cellCache = new HashMap<Long, CellElement>();
	}

	private static DynamicUnitList copy(DynamicUnitList sizes) {
		// The list is rebuilt index by index, with the value at Integer.MAX_VALUE as its
		// constructor argument.
		DynamicUnitList copy = new DynamicUnitList(sizes.get(Integer.MAX_VALUE));
		for (int i = 0; i < sizes.size(); i++) {
			copy.set(i, sizes.get(i));
		}
		return copy;
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractElementCase cloned = (AbstractElementCase) super.clone();
		cloneWithoutCellCase(cloned);
		// Unlike cloneWithoutCellCase, the copy gets its own clone of the CellCase.
		cloned.cellcase = (CellCase) cellcase.clone();
		return cloned;
	}
}

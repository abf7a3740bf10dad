package com.fr.report.poly;

import com.fr.base.unit.FU;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;

/**
 * A result block of cells: the grid a cell block of a block sheet ran into, with the block's name,
 * its bounds on the sheet (the live rectangle, which the builder sizes to the grid and the
 * relayout moves) and its attributes. In XML the name and bounds are a PCBAttr element (bounds in
 * FU), the attributes a PolyBlockAttr, beside the grid.
 */
public abstract class ResultECBlock extends ResultElementCaseBlockImplement {
	protected String blockName;
	protected UnitRectangle bounds;
	protected PolyBlockAttr blockAttr;

	/**
	 * The cells of the block are made by createDefaultCellElementCase.
	 */
	public ResultECBlock() {
		super(null);
	}

	protected abstract CellElement createDefaultCellElementCase();

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String name) {
		this.blockName = name;
	}

	public UnitRectangle getBounds() {
		return bounds;
	}

	public void setBounds(UnitRectangle bounds) {
		this.bounds = bounds;
	}

	public PolyBlockAttr getBlockAttr() {
		return blockAttr;
	}

	public void readXML(XMLableReader reader) {
		// The grid reads every node first. Only then are PCBAttr and PolyBlockAttr taken as the
		// block's own.
		super.readXML(reader);
		if (reader.isChildNode() && "PCBAttr".equals(reader.getTagName())) {
			blockName = reader.getAttrAsString("blockName", null);
			bounds = readBounds(reader);
		} else if (reader.isChildNode() && "PolyBlockAttr".equals(reader.getTagName())) {
			blockAttr = (PolyBlockAttr) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writeBlockXML(writer, blockName, bounds, blockAttr);
	}

	public void writeCommonXML(XMLPrintWriter writer) {
		// The common form still carries the name, bounds and attributes, so a block read back
		// keeps its place.
		super.writeCommonXML(writer);
		writeBlockXML(writer, blockName, bounds, blockAttr);
	}

	/**
	 * @return the bounds of the PCBAttr element the reader stands on
	 */
	static UnitRectangle readBounds(XMLableReader reader) {
		// A missing attribute reads as 0. So a PCBAttr written without bounds reads back as an
		// empty rectangle at the origin, not as null.
		return new UnitRectangle(FU.getInstance(reader.getAttrAsLong("x", 0)), FU.getInstance(reader.getAttrAsLong("y", 0)),
				FU.getInstance(reader.getAttrAsLong("width", 0)), FU.getInstance(reader.getAttrAsLong("height", 0)));
	}

	/**
	 * Writes the name and bounds of a block as a PCBAttr element, then its attributes.
	 */
	static void writeBlockXML(XMLPrintWriter writer, String blockName, UnitRectangle bounds, PolyBlockAttr blockAttr) {
		// The name and bounds are written before the attributes. Both readXML methods match these
		// elements by tag name.
		writer.startTAG("PCBAttr").attr("blockName", blockName);
		if (bounds != null) {
			// Bounds are written in FU, the unit readBounds reads them in, and only when they are
			// set.
			writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU()).attr("width", bounds.width.toFU()).attr("height", bounds.height.toFU());
		}
		writer.end();
		BaseXMLUtils.writeXMLable(writer, blockAttr, "PolyBlockAttr");
	}

	public Object clone() throws CloneNotSupportedException {
		ResultECBlock cloned = (ResultECBlock) super.clone();
		// Copying the bounds and attributes keeps a relayout of the clone from moving the
		// original.
		if (bounds != null) {
			cloned.bounds = new UnitRectangle(bounds);
		}
		if (blockAttr != null) {
			cloned.blockAttr = (PolyBlockAttr) blockAttr.clone();
		}
		return cloned;
	}
}

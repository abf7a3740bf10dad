/*
 * Gives BI widget blocks that hold no cells a name, bounds and block attributes, and reads and
 * writes them as XML. The effective width and height are those of the bounds as set. readXML is
 * called for each child element: PCBAttr sets the name and the bounds from its x, y, width and
 * height in FU, PolyBlockAttr sets the attributes. writeXML writes those same two elements, and
 * writeCommonXML does no more than writeXML.
 */
package com.fr.bi.report.poly;

import com.fr.base.StringUtils;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.block.Block;
import com.fr.report.poly.PolyBlockAttr;

/**
 * The base of the BI widgets' blocks that are not of cells: a name, bounds that stay as set (its
 * effective size) and attributes; in XML a PCBAttr element (blockName, x, y, width, height) and a
 * PolyBlockAttr one.
 */
public abstract class BIPolyGEAbstractBlock implements Block {
	private String blockName;
	/**
	 * A zero rectangle at first, so the getters and writeXML work before any bounds are read or
	 * set.
	 */
	private UnitRectangle bounds = new UnitRectangle(FU.getInstance(0), FU.getInstance(0), FU.getInstance(0), FU.getInstance(0));
	private PolyBlockAttr blockAttr;

	public boolean isCells() {
		return false;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public UnitRectangle getBounds() {
		return bounds;
	}

	public void setBounds(UnitRectangle bounds) {
		this.bounds = bounds;
	}

	public PolyBlockAttr getBlockAttr() {
		// Made on first use, so this getter never returns null; writeXML reads the field itself
		// and skips the element while it is still null.
		if (blockAttr == null) {
			blockAttr = new PolyBlockAttr();
		}
		return blockAttr;
	}

	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}

	public UNIT getEffectiveWidth() {
		return bounds.width;
	}

	public UNIT getEffectiveHeight() {
		return bounds.height;
	}

	public void writeCommonXML(XMLPrintWriter writer) {
		writeXML(writer);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "PCBAttr".equals(reader.getTagName())) {
			blockName = reader.getAttrAsString("blockName", null);
			// A missing attribute reads as 0; the values are FU, the unit writeXML writes through
			// toFU.
			bounds = new UnitRectangle(FU.getInstance(reader.getAttrAsLong("x", 0)), FU.getInstance(reader.getAttrAsLong("y", 0)),
					FU.getInstance(reader.getAttrAsLong("width", 0)), FU.getInstance(reader.getAttrAsLong("height", 0)));
		} else if (reader.isChildNode() && "PolyBlockAttr".equals(reader.getTagName())) {
			blockAttr = (PolyBlockAttr) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("PCBAttr");
		// A null or empty name is left out and reads back as null.
		if (StringUtils.isNotEmpty(blockName)) {
			writer.attr("blockName", blockName);
		}
		writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU()).attr("width", bounds.width.toFU()).attr("height", bounds.height.toFU()).end();
		if (blockAttr != null) {
			BaseXMLUtils.writeXMLable(writer, blockAttr, "PolyBlockAttr");
		}
	}

	public Object clone() throws CloneNotSupportedException {
		BIPolyGEAbstractBlock clone = (BIPolyGEAbstractBlock) super.clone();
		// The copy gets its own rectangle and its own attributes, so changing them leaves this
		// block as it was.
		clone.bounds = new UnitRectangle(bounds);
		if (blockAttr != null) {
			clone.blockAttr = (PolyBlockAttr) blockAttr.clone();
		}
		return clone;
	}
}

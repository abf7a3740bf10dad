package com.fr.report.poly;

import com.fr.base.Style;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLConstants;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.io.BIChartElementCase;
import com.fr.report.block.ResultBlock;
import com.fr.report.elementcase.ElementCase;
import com.fr.startchart.ChartPainter;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * A result block of a chart: the painter of the chart a chart block (PolyChartBlock) ran into, with
 * the block's name, its bounds on the sheet (the live rectangle, which the builder and the relayout
 * change) and its attributes. The chart takes the size of its bounds, and shows as a grid of one
 * cell holding the painter. In XML the name and bounds are a PCBAttr element, the attributes a
 * PolyBlockAttr, and the chart an IM element: the picture of it at the block's size (a PNG in
 * base64), which a block read back draws.
 */
public abstract class ResultChartBlock implements ResultBlock {
	/**
	 * The saved picture is always drawn at 96 pixels per inch, whatever resolution the block is
	 * shown at. For example, a block one inch wide gives a picture 96 pixels wide.
	 */
	private static final int RESOLUTION = 96;

	protected String blockName;
	protected UnitRectangle bounds;
	protected PolyBlockAttr blockAttr;
	/**
	 * This is null after the no-argument constructor until an IM element is read. writeXML needs
	 * it set.
	 */
	private ChartPainter chartPainter;

	public ResultChartBlock() {
	}

	public ResultChartBlock(ChartPainter chartPainter) {
		this.chartPainter = chartPainter;
	}

	public ChartPainter getChartPainter() {
		return chartPainter;
	}

	public boolean isCells() {
		return false;
	}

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

	/**
	 * The effective size is the bounds themselves, so a chart never grows past its block.
	 */
	public UNIT getEffectiveWidth() {
		return bounds.width;
	}

	public UNIT getEffectiveHeight() {
		return bounds.height;
	}

	/**
	 * @return the block as it shows: a grid of one cell holding the chart's painter, as wide and as
	 * high as the block
	 */
	public ElementCase toElementCase() {
		return new BIChartElementCase(this);
	}

	public void readXML(XMLableReader reader) {
		// Each call handles the one child element the reader stands on. Children with other names
		// are ignored.
		if (reader.isChildNode() && "PCBAttr".equals(reader.getTagName())) {
			blockName = reader.getAttrAsString("blockName", null);
			bounds = ResultECBlock.readBounds(reader);
		} else if (reader.isChildNode() && "PolyBlockAttr".equals(reader.getTagName())) {
			blockAttr = (PolyBlockAttr) BaseXMLUtils.readXMLable(reader);
		} else if (reader.isChildNode() && XMLConstants.Image_TAG.equals(reader.getTagName())) {
			try {
				// The element text is a PNG in base64, trimmed of the whitespace around it. The
				// IOException is wrapped because readXML cannot throw a checked exception.
				chartPainter = new ChartPainter(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(reader.getElementValue().trim()))));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		ResultECBlock.writeBlockXML(writer, blockName, bounds, blockAttr);
		// Both sides are at least 1 pixel because BufferedImage rejects a size of 0. A block with
		// zero-size bounds still writes a 1x1 picture. Bounds must be set here, even though
		// writeBlockXML allows null.
		BufferedImage picture = new BufferedImage(Math.max(bounds.width.toPixI(RESOLUTION), 1), Math.max(bounds.height.toPixI(RESOLUTION), 1),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = picture.createGraphics();
		// The painter draws to the picture's own size, so the chart fills the block.
		chartPainter.paint(g2, picture.getWidth(), picture.getHeight(), Style.DEFAULT_STYLE);
		g2.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			// The IOException is wrapped because writeXML cannot throw a checked exception.
			ImageIO.write(picture, "png", png);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		writer.startTAG(XMLConstants.Image_TAG).textNode(Base64.getEncoder().encodeToString(png.toByteArray())).end();
	}

	/**
	 * A result chart is written the same either way: its picture.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		// The common form is the same as the full form, picture included.
		writeXML(writer);
	}

	public Object clone() throws CloneNotSupportedException {
		// Bounds and attributes get their own copies, so a relayout of the clone leaves the
		// original where it was. The painter is shared.
		ResultChartBlock cloned = (ResultChartBlock) super.clone();
		if (bounds != null) {
			cloned.bounds = new UnitRectangle(bounds);
		}
		if (blockAttr != null) {
			cloned.blockAttr = (PolyBlockAttr) blockAttr.clone();
		}
		return cloned;
	}
}

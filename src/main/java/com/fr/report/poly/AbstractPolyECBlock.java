package com.fr.report.poly;

import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.TemplateReport;
import com.fr.report.block.TemplateElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.core.analysis.ExecuteContext;

import java.util.Collections;
import java.util.Map;

/**
 * A block of template cells of a block sheet, with its name, its bounds on the sheet (3 default
 * columns by 6 default rows at the top left until set) and its attributes; a subclass gives the
 * loader that expands it. XML as ResultECBlock.
 */
public abstract class AbstractPolyECBlock extends TemplateElementCaseBlockImplement {
	/**
	 * Stateless and shared by every block; each cell read in is a DefaultTemplateCellElement.
	 */
	private static final CellElementCaseCreator TEMPLATE_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultTemplateCellElement();
		}
	};

	private String blockName;
	private UnitRectangle bounds = PolyCoreUtils.getDefaultBlockBounds();
	private PolyBlockAttr blockAttr;

	public AbstractPolyECBlock() {
		super(TEMPLATE_CELLS);
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String name) {
		this.blockName = name;
	}

	/**
	 * @return a copy of the bounds
	 */
	public UnitRectangle getBounds() {
		// A copy, so changing it does not move the block.
		return new UnitRectangle(bounds);
	}

	public void setBounds(UnitRectangle bounds) {
		// Kept as given: changing that object afterwards moves the block.
		this.bounds = bounds;
	}

	public PolyBlockAttr getBlockAttr() {
		// Made on first use, so the getter never returns null. The field stays null, and writes as
		// null, until then.
		if (blockAttr == null) {
			blockAttr = new PolyBlockAttr();
		}
		return blockAttr;
	}

	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}

	/**
	 * @return the loader of a copy of the block, so the run leaves the block as it is
	 */
	public AbstractDataModelLoader createExecuter(TemplateReport report, Map parameterMap, ExecuteContext context) {
		AbstractPolyECBlock copy;
		try {
			// The run works on a copy, so this block is left as it is.
			copy = (AbstractPolyECBlock) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// A null parameter map is passed on as an empty one.
		return copy.createSheetExecuter(report, copy, parameterMap == null ? Collections.EMPTY_MAP : parameterMap, context);
	}

	/**
	 * @param pb the copy of the block the loader runs, this one
	 */
	protected abstract AbstractDataModelLoader createSheetExecuter(TemplateReport report, AbstractPolyECBlock pb, Map parameterMap, ExecuteContext context);

	/**
	 * Gives the result block this block's name, bounds, attributes, floating elements and sizes,
	 * without its cells.
	 */
	public void cloneWithoutCellCase(ResultECBlock result) throws CloneNotSupportedException {
		super.cloneWithoutCellCase(result);
		result.blockName = blockName;
		result.bounds = new UnitRectangle(bounds);
		result.blockAttr = blockAttr == null ? null : (PolyBlockAttr) blockAttr.clone();
	}

	public void readXML(XMLableReader reader) {
		// The grid's own children are read first. PCBAttr and PolyBlockAttr are the block's own.
		super.readXML(reader);
		if (reader.isChildNode() && "PCBAttr".equals(reader.getTagName())) {
			blockName = reader.getAttrAsString("blockName", null);
			bounds = ResultECBlock.readBounds(reader);
		} else if (reader.isChildNode() && "PolyBlockAttr".equals(reader.getTagName())) {
			blockAttr = (PolyBlockAttr) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		ResultECBlock.writeBlockXML(writer, blockName, bounds, blockAttr);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractPolyECBlock cloned = (AbstractPolyECBlock) super.clone();
		cloned.bounds = new UnitRectangle(bounds);
		// A null attribute stays null; bounds are always copied.
		if (blockAttr != null) {
			cloned.blockAttr = (PolyBlockAttr) blockAttr.clone();
		}
		return cloned;
	}
}

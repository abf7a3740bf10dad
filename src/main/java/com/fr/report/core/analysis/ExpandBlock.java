package com.fr.report.core.analysis;

import com.fr.base.ArrayUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * BEB: Block Element Block
 */
public abstract class ExpandBlock implements XMLable, SortableAnalysis {
	/**
	 * -1 means not computed yet; getAnalysisType caches its result here.
	 */
	private int analysisType = -1;
	protected ExpandBlock upLeadBEB = null, leftLeadBEB = null, leftParBEB = null, upParBEB = null,
			sonBEBs[] = null;

	/**
	 * Sentinel blocks compared by identity; a lead set to BEB_ERROR makes the analysis type 0.
	 */
	public static final ExpandBlock BEB_SELF_MARK_EXPAND_FORMULA = new SentinelExpandBlock();

	public static final ExpandBlock BEB_ERROR = new SentinelExpandBlock();

	/**
	 * Returns the veritical property group BEB.
	 * 
	 * @return the upLeadBEB
	 */
	public ExpandBlock getUpLeadBEB() {
		return upLeadBEB;
	}

	/**
	 * Returns the horizontal property group BEB.
	 * 
	 * @return the leftLeadBEB
	 */
	public ExpandBlock getLeftLeadBEB() {
		return leftLeadBEB;
	}

	/**
	 * Returns the parent BEB in the veritical direction.
	 * 
	 * @return the leftParBEB
	 */
	public ExpandBlock getLeftParBEB() {
		return leftParBEB;
	}

	/**
	 * Returns the parent BEB in the horizontal direction.
	 * 
	 * @return the upParBEB
	 */
	public ExpandBlock getUpParBEB() {
		return upParBEB;
	}

	/**
	 * Returns the sub block elements.
	 * 
	 * @return the sonBEBs {@link ExpandBlock}[]
	 */
	public ExpandBlock[] getSonBEBs() {
		return sonBEBs;
	}

	public abstract int getColumnIndex();

	public abstract int getRowIndex();

	public abstract AbstractExpandElement[] getSonBoxElement();

	protected abstract int getExpandDirection();

	/**
	 * Returns the value of the cell this BEB represents for.
	 * 
	 * @return The value of the cell this BEB represents for.
	 */
	public Object getCellValue() {
		return null;
	}

	/**
	 * Returns the column name as the filter parameter for ad-hoc designer.
	 * 
	 * @return The column name for ad-hoc.
	 */
	public String getColName4ADHOC() {
		return null;
	}

	/**
	 * Returns the column serial number as the label parameter for ad-hoc.
	 * 
	 * @return The column serial number for ad-hoc.
	 */
	public String getColIndex4ADHOC() {
		return null;
	}

	/**
	 * Returns the column name as the filter parameter for ad-hoc designer.
	 * 
	 * @return The column name for ad-hoc.
	 */
	public String getColName4ADHOCGroup() {
		return null;
	}

	public String getColName4ADHOCGroupResult() {
		return null;
	}

	/**
	 * Returns the expand attribute of the cell.
	 */
	public CellExpandAttr getCellExpandAttr() {
		return null;
	}

	/**
	 * True when there is more than one son element, when the single son has more than one result
	 * box, or when an ad-hoc group result column exists.
	 */
	private boolean hasSubBoxes() {
		if (ArrayUtils.isEmpty(getSonBoxElement())) {
			return false;
		} else {
			if (getSonBoxElement().length > 1) {
				return true;
			}
			if (getSonBoxElement()[0].getResultBoxSize() > 1) {
				return true;
			}
			if (getColName4ADHOCGroupResult() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the analysis type of this BEB: 0, 1, 2 or 3. The result is
	 * computed once and cached.
	 * 
	 * @return The analysis type of this BEB.
	 */
	public int getAnalysisType() {
		// The cached value is reused, so later changes to leads or son boxes are not reflected.
		if (analysisType >= 0) {
			return analysisType;
		}
		analysisType = 0;
		if (!hasSubBoxes()) {
			return analysisType;
		} else if (leftLeadBEB == BEB_ERROR || upLeadBEB == BEB_ERROR) {
			return analysisType;
		}
		int direction = getExpandDirection();
		// Bit 1 is set when led horizontally by another block, or when the left parent is
		// analysed; in that case direction 1 forces 3.
		if (leftLeadBEB != this) {
			analysisType += 1;
		} else if (getLeftParBEB() != null && getLeftParBEB().getAnalysisType() > 0) {
			analysisType += 1;
			if (direction == 1) {
				analysisType = 3;
			}
		}

		// Bit 2 is set in the same way for the vertical lead, and direction 0 forces 3.
		if (analysisType < 3) {
			if (upLeadBEB != this) {
				analysisType += 2;
			} else if (getUpParBEB() != null && getUpParBEB().getAnalysisType() > 0) {
				analysisType += 2;
				if (direction == 0) {
					analysisType = 3;
				}
			}
		}

		// With no lead information, the expand direction decides: direction 0 gives 1, anything
		// else gives 2.
		if (analysisType == 0) {
			if (direction == 0) {
				analysisType += 1;
			} else {
				analysisType += 2;
			}
		}

		// A block that leads itself in both directions is reset to 0 even when a parent pushed it
		// to 3.
		if (analysisType >= 3 && leftLeadBEB == this && upLeadBEB == this) {
			analysisType = 0;
		}

		return analysisType;
	}

	/**
	 * (i.e. Group Type) Returns the sort type, derived from the analysis
	 * type computed before.
	 * 
	 * @return The sort type.
	 */
	public int getSortType() {
		// Reads the cached field, so it returns 3 unless getAnalysisType has been called first.
		if (analysisType <= 0) {
			return 3;
		} else if (analysisType == 3) {
			// For type 3, one-sided self-leading picks 0 or 1; otherwise the result falls through
			// to 3 - 1 = 2.
			if (upLeadBEB == this && leftLeadBEB != this) {
				return 0;
			} else if (leftLeadBEB == this && upLeadBEB != this) {
				return 1;
			}
		}

		return analysisType - 1;
	}

	public int getGroupType() {
		return getSortType();
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
		AbstractExpandElement[] elements = getSonBoxElement();
		if (!ArrayUtils.isEmpty(elements)) {

			writer.startTAG("BEA").attr("len", elements.length);

			for (int i = 0, len = elements.length; i < len; i++) {

				writer.startTAG("BE");

				elements[i].writeXML(writer);

				writer.end();
			}

			writer.end();

		}

		if (leftLeadBEB != null) {
			writer.startTAG("LSB")
					.attr("col", leftLeadBEB.getColumnIndex())
					.attr("row", leftLeadBEB.getRowIndex())
					.end();
		}

		if (upLeadBEB != null) {
			writer.startTAG("USB")
					.attr("col", upLeadBEB.getColumnIndex())
					.attr("row", upLeadBEB.getRowIndex())
					.end();
		}

		if (leftParBEB != null) {
			writer.startTAG("LPB")
					.attr("col", leftParBEB.getColumnIndex())
					.attr("row", leftParBEB.getRowIndex())
					.end();
		}

		if (upParBEB != null) {
			writer.startTAG("UPB")
					.attr("col", upParBEB.getColumnIndex())
					.attr("row", upParBEB.getRowIndex())
					.end();
		}

		/**
		 * ED (Expand Direction)
		 */
		if (getExpandDirection() != 2) {
			// Direction 2 is not written; other directions go out as a text node.
			writer.startTAG("ED");
			writer.textNode("" + getExpandDirection());
			writer.end();
		}

	}

	public Object clone() throws CloneNotSupportedException {
		ExpandBlock beb = (ExpandBlock) super.clone();
		return beb;
	}

	/**
	 * Sentinel with no children and zero indices; it writes nothing to XML.
	 */
	private static final class SentinelExpandBlock extends ExpandBlock {
		public int getColumnIndex() {
			return 0;
		}

		public int getExpandDirection() {
			return 0;
		}

		public int getRowIndex() {
			return 0;
		}

		public AbstractExpandElement[] getSonBoxElement() {
			return null;
		}

		// write to XML
		public void writeXML(XMLPrintWriter printWriter) {
		}

		public ExpandBlock[] getNoChildren() {
			return null;
		}
	}
}

package com.fr.report.cell;

import com.fr.base.present.Present;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;

/**
 * A cell that may change how it shows: highlights and a present (a way to show its value).
 */
public interface DynamicAttrElem {

	/**
	 * Both template cells and write cells take these attributes.
	 */
	public HighlightGroup getHighlightGroup();

	public void setHighlightGroup(HighlightGroup group);

	public Present getPresent();

	public void setPresent(Present present);
}

/*
 * Contract for an analysed result cell: it exposes its expand box element, indexed child cells
 * through a count and a getter, an integer flag state and a self-filter switch.
 */
package com.fr.report.cell;

import com.fr.report.core.analysis.AbstractExpandElement;
import com.fr.report.core.analysis.NeighborBox;

public interface AnalyCellElement extends ResultCellElement, WidgetAttrElem, DynamicAttrElem, PresentValueElem, NeighborBox{
	
	public AbstractExpandElement getBoxElement();
	
	public int getSonBoxCESize();
	
	public AnalyCellElement getSonBoxCE(int index);
	
	public int getFlState();
	
	public void setFlState(int flState);
	/**
	 * 是否是过滤掩码
	 */
	public boolean isSelfFilter();
	
	public void setSelfFilter(boolean b);
}

/*
 * Extends ExpandBlock with constant answers: row and column index 0, expand direction 0, and null
 * for child elements.
 */
package com.fr.bi.cube.engine.report;

import com.fr.report.core.analysis.AbstractExpandElement;
import com.fr.report.core.analysis.ExpandBlock;

public class CBBoxElementBox extends ExpandBlock {

	private static final long serialVersionUID = -6584701029639221185L;

	
	public int getColumnIndex() {

		return 0;
	}

	
	public int getRowIndex() {

		return 0;
	}

	
	public AbstractExpandElement[] getSonBoxElement() {

		return null;
	}

	
	protected int getExpandDirection() {

		return 0;
	}

}

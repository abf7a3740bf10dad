package com.fr.web.core.chwriter;

import com.fr.base.core.json.JSONArray;
import com.fr.report.ReportSettings;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.web.Repository;

import java.util.Arrays;

/**
 * A cell writer that writes the buttons of tree nodes with the cells of their sons.
 */
public abstract class TreeCellWriter extends CellHtmlWriter {

	/**
	 * Takes the same arguments as CellHtmlWriter and passes them on.
	 */
	public TreeCellWriter(Repository repo, int reportIndex, ReportSettings reportSettings) {
		super(repo, reportIndex, reportSettings);
	}

	/**
	 * Only the number of sons counts; getSons() must not return null.
	 */
	protected boolean hasChild(TreeNodeToogleButton button) {
		return button.getSons().length > 0;
	}

	/**
	 * Writes the places of the node's sons into the cell, as a JSON array.
	 */
	protected void dealWithTreeNodeSonList(TreeNodeToogleButton button) {
		resTag.attr("sons", new JSONArray(Arrays.asList(button.getSons())).toString());
	}
}

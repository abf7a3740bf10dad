package com.fr.data.impl;

import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

/**
 * The rows of a model with its columns named by their aliases in a semantic, where they have one.
 */
public class ADHOCDataModel implements DataModel {
	private final DataModel model;
	private final Semantic semantic;

	/**
	 * @param semantic the aliases, or null for the model's own names
	 */
	public ADHOCDataModel(DataModel model, Semantic semantic) {
		this.model = model;
		this.semantic = semantic;
	}

	public int getColumnCount() throws TableDataException {
		return model.getColumnCount();
	}

	public String getColumnName(int column) throws TableDataException {
		String name = model.getColumnName(column);
		// A new calculator is made for each lookup; a null alias keeps the model's name, any other
		// is used through toString.
		Object alias = semantic == null ? null : semantic.getSemanticName(name, Calculator.createCalculator());
		return alias == null ? name : alias.toString();
	}

	public int getRowCount() throws TableDataException {
		return model.getRowCount();
	}

	public Object getValueAt(int row, int column) throws TableDataException {
		return model.getValueAt(row, column);
	}

	public boolean hasRow(int row) throws TableDataException {
		return model.hasRow(row);
	}

	public void release() throws TableDataException {
		model.release();
	}
}

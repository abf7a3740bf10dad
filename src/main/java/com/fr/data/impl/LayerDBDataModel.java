package com.fr.data.impl;

import com.fr.base.Parameter;

/**
 * All the rows of a data set's query, read at once, as a layer report exports them from the first
 * page to the last.
 */
public class LayerDBDataModel extends LayerPageQueryDBDataModel {

	public LayerDBDataModel(Connection database, String dsName, String sql, Parameter[] parameters) {
		// A page of Integer.MAX_VALUE rows holds every row, so one query reads them all.
		super(database, dsName, sql, parameters, Integer.MAX_VALUE);
	}
}

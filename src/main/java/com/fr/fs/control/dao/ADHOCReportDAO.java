package com.fr.fs.control.dao;

import com.fr.fs.adhoc.ADHOCReportNode;

/**
 * The self-service reports the users have saved.
 */
public interface ADHOCReportDAO {

	/**
	 * @return the node of that id, or null
	 */
	public ADHOCReportNode findByID(long id) throws Exception;

	/**
	 * Saves a new node under a new id.
	 */
	public void save(ADHOCReportNode node) throws Exception;
}

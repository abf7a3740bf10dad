package com.fr.bi.fs.control.dao;

import com.fr.bi.fs.BIReportNode;

import java.util.List;

/**
 * The BI reports the users have saved.
 */
public interface BIReportDAO {

	/**
	 * @return the node of that id, or null
	 */
	public BIReportNode findByID(long id) throws Exception;

	/**
	 * Saves a node without id under a new one, else replaces the node of its id.
	 */
	public void saveOrUpdate(BIReportNode node) throws Exception;

	public boolean deleteByID(long id) throws Exception;

	/**
	 * @return the nodes of the user's reports
	 */
	public List findByUserID(long userId) throws Exception;
}

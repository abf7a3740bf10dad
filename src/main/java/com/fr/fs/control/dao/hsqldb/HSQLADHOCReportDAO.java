/*
 * Stores and loads self-service report nodes in the platform database through FSDAO sessions,
 * using one lazily created shared instance. findByID casts whatever the session loads to
 * ADHOCReportNode.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.dao.FSDAO;

/**
 * The self-service reports in the platform's database.
 */
public class HSQLADHOCReportDAO extends FSDAO implements ADHOCReportDAO {
	private static HSQLADHOCReportDAO instance;

	private HSQLADHOCReportDAO() {
	}

	public static synchronized HSQLADHOCReportDAO getInstance() {
		if (instance == null) {
			instance = new HSQLADHOCReportDAO();
		}
		return instance;
	}

	public ADHOCReportNode findByID(long id) throws Exception {
		return (ADHOCReportNode) createSession().load(ADHOCReportNode.class, id);
	}

	public void save(ADHOCReportNode node) throws Exception {
		createSession().save(node);
	}
}

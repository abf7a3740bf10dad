package com.fr.bi.fs.control.dao.hsqldb;

import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.fs.dao.FSDAO;

import java.util.List;

/**
 * The BI reports in the platform's database.
 */
public class HSQLBIReportDAO extends FSDAO implements BIReportDAO {
	private static HSQLBIReportDAO instance;

	private HSQLBIReportDAO() {
	}

	public static synchronized HSQLBIReportDAO getInstance() {
		if (instance == null) {
			instance = new HSQLBIReportDAO();
		}
		return instance;
	}

	public BIReportNode findByID(long id) throws Exception {
		return (BIReportNode) createSession().load(BIReportNode.class, id);
	}

	public void saveOrUpdate(BIReportNode node) throws Exception {
		createSession().saveOrUpdate(node);
	}

	public boolean deleteByID(long id) throws Exception {
		return createSession().delete(BIReportNode.class, id);
	}

	public List findByUserID(long userId) throws Exception {
		return createSession().listByFieldValue(BIReportNode.class, "userId", Long.valueOf(userId));
	}
}

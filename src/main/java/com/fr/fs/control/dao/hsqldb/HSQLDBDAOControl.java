/*
 * Serves as the Control for the platform's database store, held as one lazily created shared
 * instance. Each getter returns the shared instance of the matching HSQL DAO, including the BI
 * report and BI sharing DAOs, so every caller of a getter gets the same object. init() reloads the
 * database manager and then clears the FSConfig cache.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.bi.fs.control.dao.hsqldb.HSQLBIReportDAO;
import com.fr.bi.fs.control.dao.hsqldb.HSQLBISharedDAO;
import com.fr.fs.FSConfig;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.dao.FSDAOManager;

/**
 * The default store of the platform: its embedded database. It has no settings of its own in
 * fsconfig.xml.
 */
public class HSQLDBDAOControl implements Control {
	private static final long serialVersionUID = -3418393627154938211L;
	private static HSQLDBDAOControl instance;

	private HSQLDBDAOControl() {
	}

	public static synchronized HSQLDBDAOControl getInstance() {
		if (instance == null) {
			instance = new HSQLDBDAOControl();
		}
		return instance;
	}

	public int getControlType() {
		return 0;
	}

	/**
	 * Checks the database's tables again and clears what the platform cached; a failure is logged
	 * and reported as false.
	 */
	public boolean init() {
		try {
			// The manager is refreshed first, so if it throws, the cache is left as it was.
			FSDAOManager.refreshManager();
			FSConfig.getInstance().clearCache();
			return true;
		} catch (Exception e) {
			// An exception from either step is logged with its stack trace and turned into false,
			// not rethrown.
			FRContext.getLogger().error(e.getMessage(), e);
			return false;
		}
	}

	public CompanyRoleDAO getCompanyRoleDAO() {
		return HSQLCompanyRoleDAO.getInstance();
	}

	public CustomRoleDAO getCustomRoleDAO() {
		return HSQLCustomRoleDAO.getInstance();
	}

	public UserDAO getUserDAO() {
		return HSQLUserDAO.getInstance();
	}

	public FavoriteNodeDAO getFavoriteNodeDAO() {
		return HSQLFavoriteNodeDAO.getInstance();
	}

	public TaskInfoUserDAO getTaskInfoUserDAO() {
		return HSQLTaskInfoUserDAO.getInstance();
	}

	public ADHOCReportDAO getADHOCReportDAO() {
		return HSQLADHOCReportDAO.getInstance();
	}

	public BIReportDAO getBIReportDAO() {
		return HSQLBIReportDAO.getInstance();
	}

	public BISharedDAO getBISharedDAO() {
		return HSQLBISharedDAO.getInstance();
	}

	public DepartmentDAO getDepartmentDAO() {
		return HSQLDepartmentDAO.getInstance();
	}

	public PostDAO getPostDAO() {
		return HSQLPostDAO.getInstance();
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * Uses Object.clone, a shallow copy. This class has only static fields, so the copy holds no
	 * state of its own.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

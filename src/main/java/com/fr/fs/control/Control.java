package com.fr.fs.control;

import com.fr.base.XMLable;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;

/**
 * Where the platform keeps its users, roles, privileges and report nodes: one DAO for each.
 */
public interface Control extends XMLable {

	/**
	 * @return 1 for the table-data store, 0 for the embedded database
	 */
	public int getControlType();

	/**
	 * Makes the store ready to use.
	 *
	 * @return whether it is
	 */
	public boolean init();

	/**
	 * The controls fetch each DAO through FSConfig on every call, so a change of the active store
	 * shows at once.
	 */
	public CompanyRoleDAO getCompanyRoleDAO();

	public CustomRoleDAO getCustomRoleDAO();

	public UserDAO getUserDAO();

	public FavoriteNodeDAO getFavoriteNodeDAO();

	public TaskInfoUserDAO getTaskInfoUserDAO();

	public ADHOCReportDAO getADHOCReportDAO();

	public BIReportDAO getBIReportDAO();

	public BISharedDAO getBISharedDAO();

	public DepartmentDAO getDepartmentDAO();

	public PostDAO getPostDAO();
}

/*
 * Lists every department row in the platform database through an FSDAO session. One instance is
 * made on the first call to the synchronized getInstance(), so concurrent first calls share it.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.base.entity.Department;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.dao.FSDAO;

import java.util.List;

/**
 * The departments in the platform's database.
 */
public class HSQLDepartmentDAO extends FSDAO implements DepartmentDAO {
	private static HSQLDepartmentDAO instance;

	private HSQLDepartmentDAO() {
	}

	public static synchronized HSQLDepartmentDAO getInstance() {
		if (instance == null) {
			instance = new HSQLDepartmentDAO();
		}
		return instance;
	}

	public List findAll() throws Exception {
		return createSession().list(Department.class);
	}
}

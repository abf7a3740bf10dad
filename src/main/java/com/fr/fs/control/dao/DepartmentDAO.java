package com.fr.fs.control.dao;

import java.util.List;

/**
 * The departments of the company.
 */
public interface DepartmentDAO {

	/**
	 * All departments of this store.
	 */
	public List findAll() throws Exception;
}

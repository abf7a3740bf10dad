package com.fr.fs.control.dao;

import java.util.List;

/**
 * The posts of the company.
 */
public interface PostDAO {

	/**
	 * All posts of this store.
	 */
	public List findAll() throws Exception;
}

/*
 * Gives the database store a FavoriteNodeDAO as one lazily created shared instance. It declares no
 * operations beyond those it inherits from FSDAO.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.dao.FSDAO;

/**
 * The favourites in the platform's database.
 */
public class HSQLFavoriteNodeDAO extends FSDAO implements FavoriteNodeDAO {
	private static HSQLFavoriteNodeDAO instance;

	private HSQLFavoriteNodeDAO() {
	}

	public static synchronized HSQLFavoriteNodeDAO getInstance() {
		if (instance == null) {
			instance = new HSQLFavoriteNodeDAO();
		}
		return instance;
	}
}

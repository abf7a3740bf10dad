/*
 * Gives the favourites DAO of the table-data store as one lazily made instance and declares no
 * members beyond that access.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.control.dao.FavoriteNodeDAO;

/**
 * The table-data store of the favourites.
 */
public class TableDataFavoriteNodeDAO implements FavoriteNodeDAO {
	private static TableDataFavoriteNodeDAO instance;

	private TableDataFavoriteNodeDAO() {
	}

	public static synchronized TableDataFavoriteNodeDAO getInstance() {
		if (instance == null) {
			instance = new TableDataFavoriteNodeDAO();
		}
		return instance;
	}
}

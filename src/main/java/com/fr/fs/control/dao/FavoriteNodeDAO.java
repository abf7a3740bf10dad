package com.fr.fs.control.dao;

/**
 * The favourites of the users.
 */
public interface FavoriteNodeDAO {
}
